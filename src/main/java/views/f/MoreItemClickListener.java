/*
 * Opens the web page of a tapped "More" entry. It maps the list position to a MenuItem2 through
 * the controller's SubmenuAdapter and, while the controller's listener is still present, stacks an
 * XWebContentViewController for the entry's URL.
 */
package views.f;

import android.view.View;
import android.widget.AdapterView;

import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.views.base.TitleSpec;
import sg.vallavio.views.ads.ViewMode;

import views.submenu.MenuItem2;
import views.submenu.SubmenuAdapter;
import views.submenu.SubmenuItem;
import views.web.XWebContentViewController;

final class MoreItemClickListener implements AdapterView.OnItemClickListener {
	
	final MoreController menu;
	
	MoreItemClickListener(MoreController controller)
	{ menu = controller; }
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		final MenuItem2 submenu = (MenuItem2) ((SubmenuAdapter) menu.submenuList.getAdapter()).getItem(position);
		
		if(menu.listener.get() != null)
		{

		String imageUrl = submenu.getTitleImage().toString();
		
		
		if(imageUrl != null) {
			// The title image URL is replaced by its path in the image cache before it goes into
			// the title bar spec.
			imageUrl = ImageFileCache.resolveCachePath(imageUrl);
		}
		final SubmenuItem title = new SubmenuItem("", imageUrl, "title__btn_back", "title__btn_refresh", TitleSpec.showImageUrl, TitleSpec.showRefresh);
		// The empty user agent makes XWebViewController keep the WebView's default agent.
		menu.mainActivity.mainView.openView(new XWebContentViewController(menu.mainActivity, (ViewEventListener) menu.listener.get(), title, submenu.getUrl(), ""), ViewMode.STACK_ADD);
		}
	}
}
