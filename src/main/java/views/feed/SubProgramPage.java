/*
 * Base page for a section shown as a grid of feed items under a title bar. The constructor finds
 * the grid and loading view before calling setConfig, which subclasses override to parse items and
 * fill the grid; this base version only stores the config and its id. Taps open an item page
 * through createItemPage. Refresh re-runs setConfig on the stored JSON.
 */
package views.feed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;

import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.views.ads.ProgressView;
import sg.vallavio.views.base.TitleSpec;
import sg.bravofen.R;
import views.submenu.SubmenuItem;
import views.submenu.VideoTitleBarView;

public class SubProgramPage
  extends VideoTitleBarView
{
  protected JSONObject config;
  protected ProgressView loadingView = null;
  protected final int placeholderIconRes;
  protected final GridView gridView;
  
  public SubProgramPage(RadioactiveActivity main, ViewEventListener listener, JSONObject data, SubmenuItem title)
  {
    super(main, LayoutInflater.from(main).inflate(R.layout.sub_program_template, null), listener, false, title);
    this.placeholderIconRes = R.drawable.thumbnail_defaulticon;
    LayoutInflater inflater = LayoutInflater.from(this.mainActivity);
    this.loadingView = new ProgressView(this.mainActivity,
        inflater.inflate(R.layout.common_loading, (ViewGroup)findViewById(R.id.juice__loading)), this);
    this.gridView = (GridView)findViewById(R.id.grid_content);
    this.gridView.setOnItemClickListener(new ProgramClickListener(this));
    // Must stay after gridView and loadingView are assigned, because subclass setConfig uses both.
    setConfig(data);
    initViewImages();
    this.mainActivity.playerService.addCallback(this);
  }
  
  /**
   * Picks the header image and HTML asset from the controller id: for the id music this gives
   * subpg_hdr_music and music.html.
   */
  protected BaseViewController createItemPage(FeedItem item)
  {
    byte flagNone = TitleSpec.flagNone;
    // video items get the extra video flag in their title bar
    byte flags = item instanceof TitledMediaItem ? (byte)(SubmenuItem.flagVideo + flagNone) : flagNone;
    SubmenuItem title = new SubmenuItem("", "subpg_hdr_" + this.controllerId, "title__btn_back", "title__btn_refresh", TitleSpec.showImage, flags);
    return new AssetArticleView(this.mainActivity, this, item, this.controllerId + ".html", title);
  }
  
  public void setConfig(JSONObject config)
  {
    try
    {
      this.config = config;
      // A missing id is caught below and leaves the previous controllerId in place.
      this.controllerId = config.getString("id");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onRefresh()
  {
    // While a refresh is running, a second refresh is ignored; super.onRefresh then sets the
    // flag.
    if (!this.isRefreshing)
    {
      if (this.config != null)
      {
        // Re-parses the stored JSON instead of fetching new data. invalidateViews then redraws, so
        // newly cached thumbnails appear.
        setConfig(this.config);
        this.gridView.invalidateViews();
      }
      else
      {
        MenuPage.queueJuiceDownload(this.mainActivity.playerService);
      }
    }
    super.onRefresh();
  }
}
