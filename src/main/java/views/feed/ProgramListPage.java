/*
 * A program grid page whose items carry no summary. Each entry of the config's items array becomes
 * a TitledMediaItem when it has a video object and a plain FeedItem otherwise. The resulting array
 * replaces the grid adapter.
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

public final class ProgramListPage
  extends SubProgramPage
{
  public ProgramListPage(RadioactiveActivity main, ViewEventListener listener, JSONObject data, SubmenuItem title)
  {
    super(main, listener, data, title);
  }
  
  @Override
  public final void setConfig(JSONObject config)
  {
    // The base call records the config and controller id before the grid is built, so item pages
    // opened later use this section's id.
    super.setConfig(config);
    try
    {
      ArrayList<FeedItem> items = new ArrayList<FeedItem>();
      // Every field read with getString is required: one entry missing title, description, pubDate
      // or thumbnail fails the whole list, not just that entry.
      JSONArray entries = config.getJSONArray("items");
      int count = entries.length();
      for (int i = 0; i < count; i++)
      {
        JSONObject entry = entries.getJSONObject(i);
        String title = entry.getString("title");
        String description = entry.getString("description");
        String pubDate = entry.getString("pubDate");
        String thumbnail = entry.getString("thumbnail");
        JSONObject video = entry.optJSONObject("video");
        FeedItem item;
        if (video != null)
        {
          String videoUrl = video.getString("url");
          String videoId = video.getString("video-id");
          // The summary is always passed empty, so the grid's summary label shows nothing.
          item = new TitledMediaItem(title, description, "", pubDate, thumbnail, videoUrl, videoId);
        }
        else
        {
          item = new FeedItem(title, description, "", pubDate, thumbnail);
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
      // The finally block runs after this return too, but finds the loading view already cleared
      // and shows no message.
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
