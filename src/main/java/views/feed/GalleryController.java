/*
 * Lists photo galleries in a grid and opens one as a scene page. setConfig parses the "galleries"
 * array into GalleryProgram items, each holding SceneItem entries, and hands them to a
 * SubProgramGridAdapter. createItemPage builds a SceneGalleryPage for a given feed item. The
 * loading view is removed only after the adapter is set, so a parse failure leaves it in place to
 * show the config download error.
 */
package views.feed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.ViewEventListener;
import sg.bravofen.R;
import views.submenu.SubmenuItem;

final public class GalleryController extends SubProgramPage
{
	
	public GalleryController(RadioactiveActivity main, ViewEventListener listener, JSONObject data, SubmenuItem title)
	{
		super(main, listener, data, title);
	}

	@Override
	protected final BaseViewController createItemPage(FeedItem feedItem)
	{
		// The title bar image key comes from the controller id: for example, controllerId
		// "gallery" gives "subpg_hdr_gallery".
		SubmenuItem title = new SubmenuItem("", "subpg_hdr_" + controllerId, "title__btn_back", "title__btn_refresh", SubmenuItem.showImage, SubmenuItem.showRefresh);
		return new SceneGalleryPage(mainActivity, this, feedItem, title);
	}

	@Override
	public final void setConfig(JSONObject data)
	{
		super.setConfig(data);
		try
		{
			ArrayList<FeedItem> topics = new ArrayList<FeedItem>();
			// getJSONArray, getJSONObject and getString throw on a missing key. So a single
			// gallery or item without its title, pubDate or thumbnail (or description, for
			// galleries) aborts the whole parse, and no grid is shown.
			JSONArray galleries = data.getJSONArray("galleries");
			for(int galleryIndex = 0, count = galleries.length(); galleryIndex < count; galleryIndex++)
			{
				JSONObject gallery = galleries.getJSONObject(galleryIndex);
				String title = gallery.getString("title");
				String description = gallery.getString("description");
				String pubDate = gallery.getString("pubDate");
				String thumbnail = gallery.getString("thumbnail");
				ArrayList<SceneItem> scenes = new ArrayList<SceneItem>();
				JSONArray items = gallery.getJSONArray("items");
				for(int itemIndex = 0, itemCount = items.length(); itemIndex < itemCount; itemIndex++)
				{
					JSONObject item = items.getJSONObject(itemIndex);
					String itemTitle = item.getString("title");
					String itemPubDate = item.getString("pubDate");
					String itemThumbnail = item.getString("thumbnail");
					scenes.add(new SceneItem(itemTitle, itemPubDate, itemThumbnail));
				}
				// The summary is empty, and the scene array keeps the JSON order of the items.
				topics.add(new GalleryProgram(title, description, "", pubDate, thumbnail, scenes.toArray(new SceneItem[]{})));
			}
			gridView.setAdapter(new SubProgramGridAdapter(mainActivity, topics.toArray(new FeedItem[]{}), this.placeholderIconRes));
			if (loadingView != null) {
				loadingView.deflate();
				loadingView = null;
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(loadingView != null)
				loadingView.showMessage(this.getString(R.string.Stations__errDownloadConfig));
		}
	}

}
