/*
 * Builds the main menu from a JSON file cached on disk and keeps it in step with downloads of that
 * file. The station config's juice URL is mapped to a local cache path, and the file there is
 * parsed into menuConfig. populateMenu turns up to six fixed sections into list rows and queues
 * thumbnail downloads for their entries. If the file is not cached yet, the loading view stays up
 * until the player service reports that download as finished; the file is then read and the menu
 * rebuilt. MenuClickListener handles clicks, reading menuConfig and the list adapter.
 */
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

public final class MenuPage
  extends BaseViewController
{
  /**
   * Local cache path of the menu JSON, not the remote URL; download callbacks are matched against
   * it.
   */
  protected String feedUrl;
  protected ProgressView loadingView = null;
  /**
   * Parsed menu JSON, null until a cached file has been read successfully. A failed read keeps the
   * previous value.
   */
  protected JSONObject menuConfig = null;
  protected final ImageView screenImage;
  protected final ImageView titleImage;
  protected final ListView submenuList;
  
  public MenuPage(RadioactiveActivity main, View container, ViewEventListener listener)
  {
    super(main, container, listener, false);
    LayoutInflater inflater = LayoutInflater.from(this.mainActivity);
    // The loading view is inflated into its container and stays visible until populateMenu either
    // builds the list or replaces the spinner with an error message.
    this.loadingView = new ProgressView(this.mainActivity,
        inflater.inflate(R.layout.common_loading, (ViewGroup)findViewById(R.id.juice__loading)), this);
    this.loadingView.setVisibility(View.VISIBLE);
    this.screenImage = (ImageView)findViewById(R.id.juice__screen);
    this.titleImage = (ImageView)findViewById(R.id.juice__img_title);
    this.submenuList = (ListView)findViewById(R.id.juice__submenus);
    this.submenuList.setOnItemClickListener(new MenuClickListener(this));
    // Runs the first load from the station info already held in the session. If the cached file is
    // missing, the menu stays in its loading state.
    onConfigUpdated(SonarSession.getInstance().stationInfo, true);
    initViewImages();
    // Registering for service callbacks lets a later download of the menu file trigger a rebuild.
    this.mainActivity.playerService.addCallback(this);
    showScreenImage();
  }
  
  /**
   * Adds one row for a section and queues background downloads of the thumbnails its entries use,
   * resized through the image proxy. A null section is skipped and adds no row. A JSONException
   * ends work on this section only, after its row is already added, because the exception is
   * caught here.
   */
  private void prefetchThumbnails(JSONObject section, ArrayList<MenuItem2> rows)
  {
    try
    {
      if (section != null)
      {
        String id = section.optString("id");
        String title = section.getString("title");
        // The row is added before any thumbnail parsing, so a section with malformed items still
        // appears in the menu.
        rows.add(new MenuItem2(id, title, "", "", ""));
        // Branches on the title text, not the config key: only a section titled exactly Scene is
        // read with the galleries layout.
        if (title.equals("Scene"))
        {
          // the scene section holds galleries, each with its own items
          JSONArray galleries = section.getJSONArray("galleries");
          int galleryCount = galleries.length();
          for (int i = 0; i < galleryCount; i++)
          {
            JSONObject gallery = galleries.getJSONObject(i);
            String thumbnail = gallery.getString("thumbnail");
            if (!StringUtils.isNullOrEmpty(thumbnail))
            {
              String url = ShareUrlBuilder.buildImageProxyUrl(thumbnail, FeedItem.thumbnailSize);
              this.mainActivity.playerService.downloadFile(url, true);
            }
            JSONArray items = gallery.getJSONArray("items");
            int itemCount = items.length();
            for (int j = 0; j < itemCount; j++)
            {
              // optString is used here, unlike the getString calls elsewhere, so a scene item with
              // no thumbnail is skipped instead of ending the section.
              String itemThumbnail = items.getJSONObject(j).optString("thumbnail");
              if (!StringUtils.isNullOrEmpty(itemThumbnail))
              {
                // Uses the same size SceneItem passes to the proxy, so the file cached here is the
                // one SceneAdapter later loads from its cache path.
                String itemUrl = ShareUrlBuilder.buildImageProxyUrl(itemThumbnail, SceneItem.thumbnailSize);
                this.mainActivity.playerService.downloadFile(itemUrl, true);
              }
            }
          }
          // Scene sections have no top-level items array, so the plain path below must not run.
          return;
        }
        JSONArray items = section.getJSONArray("items");
        int itemCount = items.length();
        for (int i = 0; i < itemCount; i++)
        {
          String thumbnail = items.getJSONObject(i).getString("thumbnail");
          if (!StringUtils.isNullOrEmpty(thumbnail))
          {
            String url = ShareUrlBuilder.buildImageProxyUrl(thumbnail, FeedItem.thumbnailSize);
            this.mainActivity.playerService.downloadFile(url, true);
          }
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Queues a download of the menu file named by the station info's juice URL. When the download
   * completes, a MenuPage registered for callbacks reloads itself; subpages call this on refresh
   * when they have no config. Missing station info or an empty URL queues nothing.
   */
  public static void queueJuiceDownload(RadioactiveServiceConnection service)
  {
    try
    {
      if (SonarSession.getInstance().stationInfo != null)
      {
        String url = SonarSession.getInstance().stationInfo.getString("juice");
        if (!StringUtils.isNullOrEmpty(url)) {
          service.downloadFile(url, false);
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  private void loadMenuConfig()
  {
    // emptyIfNull keeps a null path from reaching the File constructor, so a null path counts as a
    // missing file.
    boolean exists = new File(StringUtils.emptyIfNull(this.feedUrl)).exists();
    try
    {
      if (exists)
      {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(this.feedUrl)));
        StringBuffer text = new StringBuffer();
        String line;
        while ((line = reader.readLine()) != null) {
          // Lines are rejoined with newlines; the parser only needs the full text.
          text.append(line).append("\n");
        }
        try
        {
          reader.close();
        }
        catch (Exception ignored) {}
        // A parse failure is caught below and leaves menuConfig as it was.
        this.menuConfig = new JSONObject(text.toString());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Rebuilds the list adapter from menuConfig. Sections are added in a fixed order (music,
   * fashion, features, events, reports, scene) whatever their order in the JSON, and a missing
   * section adds no row.
   */
  private void populateMenu()
  {
    // This return comes before the try, so the finally block is skipped: with no config the
    // loading view keeps spinning instead of showing the error.
    if (this.menuConfig == null) {
      return;
    }
    try
    {
      ArrayList<MenuItem2> rows = new ArrayList<MenuItem2>();
      prefetchThumbnails(this.menuConfig.optJSONObject("music"), rows);
      prefetchThumbnails(this.menuConfig.optJSONObject("fashion"), rows);
      prefetchThumbnails(this.menuConfig.optJSONObject("features"), rows);
      prefetchThumbnails(this.menuConfig.optJSONObject("events"), rows);
      prefetchThumbnails(this.menuConfig.optJSONObject("reports"), rows);
      prefetchThumbnails(this.menuConfig.optJSONObject("scene"), rows);
      MenuItem2[] items = rows.toArray(new MenuItem2[0]);
      if (items == null) {
        return;
      }
      this.submenuList.setAdapter(new SubmenuAdapter(this.mainActivity, items));
      if (this.loadingView != null)
      {
        // Clearing the field marks the menu as built, so the finally block and later rebuilds
        // leave the loading view alone.
        this.loadingView.deflate();
        this.loadingView = null;
      }
    }
    finally
    {
      // a loading view still present here means the menu could not be built
      if (this.loadingView != null) {
        this.loadingView.showMessage(getString(R.string.Stations__errDownloadConfig));
      }
    }
  }
  
  @Override
  public final void RadioactiveService__onFileDownloadOperationCompleted(String url, boolean failed)
  {
    super.RadioactiveService__onFileDownloadOperationCompleted(url, failed);
    // The service reports remote URLs, so each URL is mapped to its cache path before comparing
    // with feedUrl. Thumbnail downloads never match and only reach super.
    if (!failed && this.feedUrl != null && this.feedUrl.equals(ImageFileCache.resolveCachePath(url)))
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
    this.titleImage.setImageDrawable(this.mainActivity.strings.getDrawable("maintitle_juice"));
  }
  
  @Override
  public final void onConfigUpdated(JSONObject config, boolean firstTime)
  {
    super.onConfigUpdated(config, firstTime);
    try
    {
      // Each config update recomputes the cache path and reloads at once, so an already cached
      // file shows without waiting for a download.
      this.feedUrl = ImageFileCache.resolveCachePath(config.getString("juice"));
      loadMenuConfig();
      populateMenu();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
