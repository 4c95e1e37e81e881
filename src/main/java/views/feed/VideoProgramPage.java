package views.feed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.ViewEventListener;
import sg.bravofen.R;
import views.submenu.SubmenuItem;

/**
 * Grid page whose items carry a summary and may carry a video.
 */
public final class VideoProgramPage
  extends SubProgramPage
{
  public VideoProgramPage(RadioactiveActivity paramRadioactiveActivity, ViewEventListener paramViewEventListener, JSONObject paramJSONObject, SubmenuItem paramSubmenuItem)
  {
    super(paramRadioactiveActivity, paramViewEventListener, paramJSONObject, paramSubmenuItem);
  }
  
  @Override
  public final void setConfig(JSONObject paramJSONObject)
  {
    // Runs during the base constructor as well, so fields of this class are not yet set at that
    // point.
    super.setConfig(paramJSONObject);
    try
    {
      ArrayList<FeedItem> localArrayList = new ArrayList<FeedItem>();
      // Every field below is required; one missing key throws and the whole grid is left without a
      // new adapter.
      JSONArray localJSONArray = paramJSONObject.getJSONArray("items");
      int i = localJSONArray.length();
      for (int j = 0; j < i; j++)
      {
        JSONObject localJSONObject = localJSONArray.getJSONObject(j);
        String str1 = localJSONObject.getString("title");
        String str2 = localJSONObject.getString("description");
        String str3 = localJSONObject.getString("summary");
        String str4 = localJSONObject.getString("pubDate");
        String str5 = localJSONObject.getString("thumbnail");
        JSONObject localJSONObject1 = localJSONObject.optJSONObject("video");
        FeedItem localFeedItem;
        // An item becomes a TitledMediaItem only when it has a "video" object, which then must
        // hold both "url" and "video-id".
        if (localJSONObject1 != null)
        {
          String str6 = localJSONObject1.getString("url");
          String str7 = localJSONObject1.getString("video-id");
          localFeedItem = new TitledMediaItem(str1, str2, str3, str4, str5, str6, str7);
        }
        else
        {
          localFeedItem = new FeedItem(str1, str2, str3, str4, str5);
        }
        localArrayList.add(localFeedItem);
      }
      FeedItem[] arrayOfFeedItem = localArrayList.toArray(new FeedItem[0]);
      this.gridView.setAdapter(new SubProgramGridAdapter(this.mainActivity, arrayOfFeedItem, this.placeholderIconRes));
      if (this.loadingView != null)
      {
        this.loadingView.deflate();
        this.loadingView = null;
      }
      return;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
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
