/*
 * Fills a sub-program grid from a config's "items" array and opens an article page for a tapped
 * entry. Entries with a "video" object become TitledMediaItem, and the others become a plain
 * FeedItem carrying their thumbnail string as extra. createItemPage renders the entry through the
 * asset named after controllerId.
 */
package views.feed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.views.base.TitleSpec;
import sg.bravofen.R;

import views.submenu.SubmenuItem;

public final class ArticleFeedLoader extends SubProgramPage {
	public ArticleFeedLoader(final RadioactiveActivity activity, final ViewEventListener listener,
			final JSONObject config, final SubmenuItem itemConfig) {
		super(activity, listener, config, itemConfig);
	}
	
	@Override
	protected final BaseViewController createItemPage(final FeedItem item) {
		byte flags = TitleSpec.flagNone;
		// Video entries get the video flag added to flagNone, so their title bar carries it.
		if (item instanceof TitledMediaItem)
			flags = (byte) (SubmenuItem.flagVideo + flags);
		
		// For a controllerId of "news", the header key is "subpg_hdr_news" and the template asset
		// is "news.html".
		SubmenuItem titleSpec = new SubmenuItem("", "subpg_hdr_" + this.controllerId, 
				"title__btn_back", "title__btn_refresh",
				TitleSpec.showImage, flags);
		return new ArticleWebView(mainActivity, this, item,
				this.controllerId + ".html", titleSpec);
	}
	
	@Override
	public final void setConfig(final JSONObject config) {
		super.setConfig(config);
		try {
			final List<FeedItem> items = new ArrayList<FeedItem>();
			// getJSONArray and getString throw on a missing key, so one incomplete entry drops the
			// whole feed and leaves the error on the loading view.
			final JSONArray sources = config.getJSONArray("items");
			for (int itemIndex = 0, itemCount = sources.length(); itemIndex < itemCount; ++itemIndex) {
				final JSONObject item = sources.getJSONObject(itemIndex);
				String title = item.getString("title");
				String description = item.getString("description");
				String summaryDesc = item.getString("summary");
				String pubDate = item.getString("pubDate");
				String thumbnailUrl = item.getString("thumbnail");
				
				FeedItem newItem = null;
				JSONObject video = item.optJSONObject("video");
				if (video != null) {
					String videoUrl = video.getString("url");
					String videoId = video.getString("video-id");
					newItem = new TitledMediaItem(title, description, summaryDesc,
							pubDate, thumbnailUrl, videoUrl, videoId);
				} else {
					newItem = new FeedItem(title, description, summaryDesc, pubDate, thumbnailUrl);
					// The raw thumbnail string, not the rewritten one, goes into extra, which
					// ArticleWebView puts into {ENCLOSURE_URL}.
					newItem.setExtra(thumbnailUrl);
				}
				
				items.add(newItem);
			}
			
			final FeedItem[] feed = items.toArray(new FeedItem[0]);
			gridView.setAdapter(new SubProgramGridAdapter(mainActivity, feed, placeholderIconRes));
			if (loadingView != null) {
				loadingView.deflate();
				loadingView = null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (loadingView != null)
				loadingView.showMessage(this.getString(R.string.Stations__errDownloadConfig));
		}
	}
	
}
