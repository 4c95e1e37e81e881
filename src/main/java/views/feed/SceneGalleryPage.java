/*
 * Shows the scenes of one gallery program in a grid under a title bar, and opens a web page for a
 * tapped scene. The scenes come from the program object passed in, not from a download. Only a
 * GalleryProgram fills the grid; for any other item the loading view stays up.
 */
package views.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.views.ads.ProgressView;
import sg.bravofen.R;
import views.submenu.SubmenuItem;
import views.submenu.VideoTitleBarView;

public final class SceneGalleryPage
  extends VideoTitleBarView
{
  /**
   * Non-null only until the grid has been filled once.
   */
  protected ProgressView loadingView = null;
  private final FeedItem program;
  protected final GridView gridView;
  
  public SceneGalleryPage(RadioactiveActivity main, ViewEventListener listener, FeedItem program, SubmenuItem title)
  {
    super(main, LayoutInflater.from(main).inflate(R.layout.scenegallery_grid, null), listener, title);
    this.program = program;
    LayoutInflater inflater = LayoutInflater.from(this.mainActivity);
    this.loadingView = new ProgressView(this.mainActivity,
        inflater.inflate(R.layout.common_loading, (ViewGroup)findViewById(R.id.juice__loading)), this);
    this.gridView = (GridView)findViewById(R.id.gallery_grid_content);
    this.gridView.setOnItemClickListener(new SceneItemClickListener(this));
    populateScenes(this.program);
    this.mainActivity.playerService.addCallback(this);
    initViewImages();
  }
  
  private void populateScenes(FeedItem program)
  {
    if ((program instanceof GalleryProgram))
    {
      SceneItem[] scenes = ((GalleryProgram)program).getScenes();
      this.gridView.setAdapter(new SceneAdapter(this.mainActivity, scenes));
      if (this.loadingView != null)
      {
        this.loadingView.deflate();
        this.loadingView = null;
      }
    }
  }
  
  /**
   * Builds the detail page for a scene, rendered from the scene-gallery.html asset with back and
   * refresh buttons and no extra flags.
   */
  public final BaseViewController createSceneItemPage(FeedItem item)
  {
    SubmenuItem title = new SubmenuItem("", "subpg_hdr_scene", "title__btn_back", "title__btn_refresh", SubmenuItem.showImage, SubmenuItem.flagNone);
    return new ArticleWebView(this.mainActivity, this, item, "scene-gallery.html", title);
  }
  
  @Override
  public final void initViewImages()
  {
    super.initViewImages();
    ((ImageView)findViewById(R.id.titlebar__img_title)).setImageDrawable(this.mainActivity.strings.getDrawable("subpg_hdr_scene"));
  }
  
  @Override
  public final void onClick(View view)
  {
    // Read before super.onClick, whose refresh spin sets the flag.
    boolean wasRefreshing = this.isRefreshing;
    super.onClick(view);
    // A refresh only rebuilds the adapter from the same in-memory scenes. invalidateViews then
    // redraws the cells, so pictures downloaded since the last draw appear.
    if ((view.getId() == R.id.titlebar__btn_refresh) && (!wasRefreshing))
    {
      if (this.program != null)
      {
        populateScenes(this.program);
        this.gridView.invalidateViews();
      }
      else
      {
        // Without a program, refresh falls back to queueing the menu file download again.
        MenuPage.queueJuiceDownload(this.mainActivity.playerService);
      }
    }
  }
}
