package views.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.service.RadioactiveServiceConnection;
import sg.vallavio.share.ShareUrlBuilder;
import sg.vallavio.util.StringUtils;
import sg.vallavio.views.ads.ProgressView;
import sg.bravofen.R;
import sg.bravofen.SonarSession;
import sg.bravofen.XMainActivity;
import views.submenu.MenuItem2;
import views.submenu.SubmenuAdapter;

/**
 * Top menu page: reads the downloaded feed file, lists its sections and prefetches their
 * thumbnails.
 */
public final class MenuPage
  extends BaseViewController
{
  protected String feedUrl;
  protected ProgressView loadingView = null;
  protected JSONObject menuConfig = null;
  protected final ImageView screenImage;
  protected final ImageView titleImage;
  protected final ListView submenuList;
  
  public MenuPage(RadioactiveActivity paramRadioactiveActivity, View paramView, ViewEventListener paramViewEventListener)
  {
    super(paramRadioactiveActivity, paramView, paramViewEventListener, false);
    LayoutInflater localLayoutInflater = LayoutInflater.from(this.mainActivity);
    this.loadingView = new ProgressView(this.mainActivity,
        localLayoutInflater.inflate(R.layout.common_loading, (ViewGroup)findViewById(R.id.juice__loading)), this);
    // The loading view starts visible and is removed only after a menu list is built.
    this.loadingView.setVisibility(0);
    this.screenImage = (ImageView)findViewById(R.id.juice__screen);
    this.titleImage = (ImageView)findViewById(R.id.juice__img_title);
    this.submenuList = (ListView)findViewById(R.id.juice__submenus);
    this.submenuList.setOnItemClickListener(new MenuClickListener(this));
    // The first config is applied in the constructor, so a feed file already cached shows at once.
    onConfigUpdated(SonarSession.getInstance().stationInfo, true);
    initViewImages();
    this.mainActivity.playerService.addCallback(this);
    showScreenImage();
  }
  
  /**
   * Adds one menu row for the section, then queues thumbnail downloads for its items.
   */
  private void prefetchThumbnails(JSONObject paramJSONObject, ArrayList<MenuItem2> paramArrayList)
  {
    try
    {
      if (paramJSONObject != null)
      {
        // "id" is optional but "title" is required; a missing title throws before the row is
        // added.
        String str1 = paramJSONObject.optString("id");
        String str2 = paramJSONObject.getString("title");
        paramArrayList.add(new MenuItem2(str1, str2, "", "", ""));
        // The title text decides the layout: only "Scene" has galleries with nested items, and it
        // returns before reading a top-level "items".
        if (str2.equals("Scene"))
        {
          // the scene section holds galleries, each with its own items
          JSONArray localJSONArray1 = paramJSONObject.getJSONArray("galleries");
          int i = localJSONArray1.length();
          for (int j = 0; j < i; j++)
          {
            JSONObject localJSONObject = localJSONArray1.getJSONObject(j);
            String str3 = localJSONObject.getString("thumbnail");
            if (!StringUtils.isNullOrEmpty(str3))
            {
              // Gallery covers use the feed thumbnail size while their nested items use the scene
              // size.
              String str4 = ShareUrlBuilder.buildShareUrl(str3, FeedItem.thumbnailSize);
              this.mainActivity.playerService.downloadFile(str4, true);
            }
            JSONArray localJSONArray2 = localJSONObject.getJSONArray("items");
            int k = localJSONArray2.length();
            for (int m = 0; m < k; m++)
            {
              // Nested item thumbnails are optional here, unlike the top-level gallery ones.
              String str5 = localJSONArray2.getJSONObject(m).optString("thumbnail");
              if (!StringUtils.isNullOrEmpty(str5))
              {
                String str6 = ShareUrlBuilder.buildShareUrl(str5, SceneItem.thumbnailSize);
                this.mainActivity.playerService.downloadFile(str6, true);
              }
            }
          }
          return;
        }
        JSONArray localJSONArray3 = paramJSONObject.getJSONArray("items");
        int n = localJSONArray3.length();
        for (int i1 = 0; i1 < n; i1++)
        {
          // Here "thumbnail" is required; one item without it throws and stops the rest of this
          // section.
          String str7 = localJSONArray3.getJSONObject(i1).getString("thumbnail");
          if (!StringUtils.isNullOrEmpty(str7))
          {
            String str8 = ShareUrlBuilder.buildShareUrl(str7, FeedItem.thumbnailSize);
            this.mainActivity.playerService.downloadFile(str8, true);
          }
        }
      }
    }
    catch (JSONException localJSONException)
    {
      // A JSON error ends this section quietly; rows already added stay in the list.
      localJSONException.printStackTrace();
    }
  }
  
  /**
   * Queues the configured "juice" feed URL for download; nothing happens if there is no config or
   * the URL is empty.
   */
  public static void queueJuiceDownload(RadioactiveServiceConnection paramRadioactiveServiceConnection)
  {
    try
    {
      if (SonarSession.getInstance().stationInfo != null)
      {
        String str = SonarSession.getInstance().stationInfo.getString("juice");
        if (!StringUtils.isNullOrEmpty(str)) {
          paramRadioactiveServiceConnection.downloadFile(str, false);
        }
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
  
  /**
   * Reads the cached feed file fully and parses it; if the file is missing, menuConfig keeps its
   * old value.
   */
  private void loadMenuConfig()
  {
    boolean bool = new File(StringUtils.emptyIfNull(this.feedUrl)).exists();
    try
    {
      if (bool)
      {
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(this.feedUrl)));
        StringBuffer localStringBuffer = new StringBuffer();
        String str;
        while ((str = localBufferedReader.readLine()) != null) {
          // Lines are re-joined with "\n" because readLine strips the terminators.
          localStringBuffer.append(str).append("\n");
        }
        try
        {
          localBufferedReader.close();
        }
        catch (Exception localCloseException) {}
        this.menuConfig = new JSONObject(localStringBuffer.toString());
      }
    }
    catch (Exception localException)
    {
      // A read or parse error keeps the previous menuConfig.
      localException.printStackTrace();
    }
  }
  
  private void populateMenu()
  {
    // Nothing to build yet; the loading view stays as it is.
    if (this.menuConfig == null) {
      return;
    }
    try
    {
      ArrayList<MenuItem2> localArrayList = new ArrayList<MenuItem2>();
      // Sections are added in this order, so this is the row order shown; missing sections add no
      // row.
      prefetchThumbnails(this.menuConfig.optJSONObject("music"), localArrayList);
      prefetchThumbnails(this.menuConfig.optJSONObject("fashion"), localArrayList);
      prefetchThumbnails(this.menuConfig.optJSONObject("features"), localArrayList);
      prefetchThumbnails(this.menuConfig.optJSONObject("events"), localArrayList);
      prefetchThumbnails(this.menuConfig.optJSONObject("reports"), localArrayList);
      prefetchThumbnails(this.menuConfig.optJSONObject("scene"), localArrayList);
      MenuItem2[] arrayOfMenuItem2 = localArrayList.toArray(new MenuItem2[0]);
      if (arrayOfMenuItem2 == null) {
        return;
      }
      this.submenuList.setAdapter(new SubmenuAdapter(this.mainActivity, arrayOfMenuItem2));
      if (this.loadingView != null)
      {
        this.loadingView.deflate();
        this.loadingView = null;
      }
    }
    finally
    {
      // a loading view still present here means the menu could not be built
      if (this.loadingView != null) {
        // The error text shows only when the adapter was never set, since success clears
        // loadingView.
        this.loadingView.showMessage(getString(R.string.Stations__errDownloadConfig));
      }
    }
  }
  
  @Override
  public final void RadioactiveService__onFileDownloadOperationCompleted(String paramString, boolean paramBoolean)
  {
    super.RadioactiveService__onFileDownloadOperationCompleted(paramString, paramBoolean);
    // Only a successful download of the feed file itself triggers a reload; other files are
    // ignored.
    if (!paramBoolean && this.feedUrl != null && this.feedUrl.equals(ImageFileCache.resolveCachePath(paramString)))
    {
      loadMenuConfig();
      populateMenu();
    }
  }
  
  public final void showScreenImage()
  {
    ((XMainActivity)this.mainActivity).setAdImage(this.screenImage);
  }
  
  @Override
  public final void initViewImages()
  {
    XMainActivity localXMainActivity = (XMainActivity)this.mainActivity;
    this.titleImage.setImageDrawable(localXMainActivity.strings.getDrawable("maintitle_juice"));
  }
  
  @Override
  public final void onConfigUpdated(JSONObject paramJSONObject, boolean paramBoolean)
  {
    super.onConfigUpdated(paramJSONObject, paramBoolean);
    try
    {
      // The cache path is derived from the configured URL, so download callbacks are matched
      // against the same resolved path.
      this.feedUrl = ImageFileCache.resolveCachePath(paramJSONObject.getString("juice"));
      loadMenuConfig();
      populateMenu();
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
}
