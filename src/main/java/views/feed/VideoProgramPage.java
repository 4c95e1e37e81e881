/*
 * A program grid page for sections whose entries carry a summary. Each entry in the items array
 * becomes a TitledMediaItem when it has a video object with url and video-id, and a plain FeedItem
 * otherwise. The list then replaces the grid adapter and clears the loading view.
 */
package views.feed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.ViewEventListener;
import sg.bravofen.R;
import views.submenu.SubmenuItem;

public final class VideoProgramPage
  extends SubProgramPage
{
  public VideoProgramPage(RadioactiveActivity main, ViewEventListener listener, JSONObject data, SubmenuItem title)
  {
    super(main, listener, data, title);
  }
  
  @Override
  public final void setConfig(JSONObject config)
  {
    // Stores the config and id first, so item pages for this grid use the section's id.
    super.setConfig(config);
    try
    {
      ArrayList<FeedItem> items = new ArrayList<FeedItem>();
      JSONArray entries = config.getJSONArray("items");
      int count = entries.length();
      for (int i = 0; i < count; i++)
      {
        JSONObject entry = entries.getJSONObject(i);
        String title = entry.getString("title");
        String description = entry.getString("description");
        // Unlike ProgramListPage, a summary is required here: an entry without one fails the whole
        // list.
        String summary = entry.getString("summary");
        String pubDate = entry.getString("pubDate");
        String thumbnail = entry.getString("thumbnail");
        // optJSONObject yields null for a missing or non-object video, which selects the plain
        // item.
        JSONObject video = entry.optJSONObject("video");
        FeedItem item;
        if (video != null)
        {
          String videoUrl = video.getString("url");
          String videoId = video.getString("video-id");
          item = new TitledMediaItem(title, description, summary, pubDate, thumbnail, videoUrl, videoId);
        }
        else
        {
          item = new FeedItem(title, description, summary, pubDate, thumbnail);
        }
        items.add(item);
      }
      FeedItem[] programs = items.toArray(new FeedItem[0]);
      this.gridView.setAdapter(new SubProgramGridAdapter(this.mainActivity, programs, this.placeholderIconRes));
      if (this.loadingView != null)
      {
        this.loadingView.deflate();
        this.loadingView = null;
      }
      // The finally block still runs after this return, but finds the loading view cleared and
      // shows no message.
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      return;
    }
    finally
    {
      // A loading view is left here only when the feed could not be read.
      if (this.loadingView != null) {
        this.loadingView.showMessage(getString(R.string.Stations__errDownloadConfig));
      }
    }
  }
}
