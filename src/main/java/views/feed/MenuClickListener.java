/*
 * Handles taps on the main menu list by opening the page that matches the tapped row. The row's
 * title picks both the menu config section to read and the page type to build. Each page gets a
 * title bar with back and refresh buttons and a header image for its section, and is pushed onto
 * the main view with STACK_ADD. A row whose title matches none of the six names, or whose section
 * is absent from the config, does nothing.
 */
package views.feed;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.views.ads.ViewMode;
import views.submenu.MenuItem2;
import views.submenu.SubmenuAdapter;
import views.submenu.SubmenuItem;

final class MenuClickListener
  implements AdapterView.OnItemClickListener
{
  /**
   * The menu page whose list adapter, config, listener and activity are read on every click.
   */
  final MenuPage owner;
  
  MenuClickListener(MenuPage owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Rows come from the adapter MenuPage builds in populateMenu, one per present section, so a
    // position maps directly to a section row.
    MenuItem2 item = (MenuItem2)((SubmenuAdapter)this.owner.submenuList.getAdapter()).getItem(position);
    // No page opens while the owner's listener reference yields null, since every page is created
    // with that listener.
    if (this.owner.listener.get() != null)
    {
      // Every page opened here gets the refresh flag in its title bar.
      byte flags = SubmenuItem.showRefresh;
      // Matching uses the exact title text from the config, and the section is then fetched by a
      // fixed lowercase key. A row titled Music reads the music section, so the JSON title and key
      // must agree.
      if ("Music".equals(item.getTitle()))
      {
        // optJSONObject returns null instead of throwing when the key is missing, and the check
        // below turns that into a no-op.
        JSONObject section = this.owner.menuConfig.optJSONObject("music");
        if (this.owner.listener.get() != null && section != null)
        {
          // The header image key follows the section, for example subpg_hdr_music. The back and
          // refresh buttons and the image display are the same in every branch.
          SubmenuItem title = new SubmenuItem("", "subpg_hdr_music", "title__btn_back", "title__btn_refresh", SubmenuItem.showImage, flags);
          this.owner.mainActivity.mainView.openView(new VideoProgramPage(this.owner.mainActivity, (ViewEventListener)this.owner.listener.get(), section, title),
              ViewMode.STACK_ADD);
        }
      }
      else if ("Fashion".equals(item.getTitle()))
      {
        JSONObject section = this.owner.menuConfig.optJSONObject("fashion");
        if (this.owner.listener.get() != null && section != null)
        {
          SubmenuItem title = new SubmenuItem("", "subpg_hdr_fashion", "title__btn_back", "title__btn_refresh", SubmenuItem.showImage, flags);
          this.owner.mainActivity.mainView.openView(new ArticleFeedLoader(this.owner.mainActivity, (ViewEventListener)this.owner.listener.get(), section, title),
              ViewMode.STACK_ADD);
        }
      }
      else if ("Features".equals(item.getTitle()))
      {
        JSONObject section = this.owner.menuConfig.optJSONObject("features");
        if (this.owner.listener.get() != null && section != null)
        {
          SubmenuItem title = new SubmenuItem("", "subpg_hdr_features", "title__btn_back", "title__btn_refresh", SubmenuItem.showImage, flags);
          this.owner.mainActivity.mainView.openView(new PlainFeedLoader(this.owner.mainActivity, (ViewEventListener)this.owner.listener.get(), section, title),
              ViewMode.STACK_ADD);
        }
      }
      else if ("Events".equals(item.getTitle()))
      {
        JSONObject section = this.owner.menuConfig.optJSONObject("events");
        if (this.owner.listener.get() != null && section != null)
        {
          SubmenuItem title = new SubmenuItem("", "subpg_hdr_events", "title__btn_back", "title__btn_refresh", SubmenuItem.showImage, flags);
          this.owner.mainActivity.mainView.openView(new RssFeedLoader(this.owner.mainActivity, (ViewEventListener)this.owner.listener.get(), section, title),
              ViewMode.STACK_ADD);
        }
      }
      else if ("Scene".equals(item.getTitle()))
      {
        JSONObject section = this.owner.menuConfig.optJSONObject("scene");
        if (this.owner.listener.get() != null && section != null)
        {
          SubmenuItem title = new SubmenuItem("", "subpg_hdr_scene", "title__btn_back", "title__btn_refresh", SubmenuItem.showImage, flags);
          this.owner.mainActivity.mainView.openView(new GalleryController(this.owner.mainActivity, (ViewEventListener)this.owner.listener.get(), section, title),
              ViewMode.STACK_ADD);
        }
      }
      else if ("Reports".equals(item.getTitle()))
      {
        JSONObject section = this.owner.menuConfig.optJSONObject("reports");
        if (this.owner.listener.get() != null && section != null)
        {
          SubmenuItem title = new SubmenuItem("", "subpg_hdr_reports", "title__btn_back", "title__btn_refresh", SubmenuItem.showImage, flags);
          // Reports opens a program list, whose grid cells show no summary.
          this.owner.mainActivity.mainView.openView(new ProgramListPage(this.owner.mainActivity, (ViewEventListener)this.owner.listener.get(), section, title),
              ViewMode.STACK_ADD);
        }
      }
    }
  }
}
