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
 * Grid page like VideoProgramPage but its items have no "summary"; an empty string is passed
 * instead.
 */
public final class ProgramListPage
  extends SubProgramPage
{
  public ProgramListPage(RadioactiveActivity paramRadioactiveActivity, ViewEventListener paramViewEventListener, JSONObject paramJSONObject, SubmenuItem paramSubmenuItem)
  {
    super(paramRadioactiveActivity, paramViewEventListener, paramJSONObject, paramSubmenuItem);
  }
  
  @Override
  public final void setConfig(JSONObject paramJSONObject)
  {
    super.setConfig(paramJSONObject);
    try
    {
      ArrayList<FeedItem> localArrayList = new ArrayList<FeedItem>();
      // Any missing required key throws and leaves the previous adapter in place.
      JSONArray localJSONArray = paramJSONObject.getJSONArray("items");
      int i = localJSONArray.length();
      for (int j = 0; j < i; j++)
      {
        JSONObject localJSONObject = localJSONArray.getJSONObject(j);
        String str1 = localJSONObject.getString("title");
        String str2 = localJSONObject.getString("description");
        String str3 = localJSONObject.getString("pubDate");
        String str4 = localJSONObject.getString("thumbnail");
        JSONObject localJSONObject1 = localJSONObject.optJSONObject("video");
        FeedItem localFeedItem;
        if (localJSONObject1 != null)
        {
          String str5 = localJSONObject1.getString("url");
          String str6 = localJSONObject1.getString("video-id");
          // The empty string fills the summary slot, so the grid shows a blank summary line.
          localFeedItem = new TitledMediaItem(str1, str2, "", str3, str4, str5, str6);
        }
        else
        {
          localFeedItem = new FeedItem(str1, str2, "", str3, str4);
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
