/*
 * Opens a web page for a tapped DJ submenu entry. The entry at the tapped position comes from the
 * list's adapter, and its URL is loaded into a new page view that is pushed onto the main view's
 * stack.
 */
package views.dj;

import android.view.View;
import android.widget.AdapterView;

import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.views.ads.ViewMode;
import sg.vallavio.views.base.TitleSpec;
import sg.vallavio.views.webpage.PageView;

import views.submenu.MenuItem2;
import views.submenu.SubmenuAdapter;

final class DjMenuItemClickListener implements AdapterView.OnItemClickListener {
	final DjMenuView outerView;
	
	DjMenuItemClickListener(final DjMenuView originView) {
		this.outerView = originView;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final SubmenuAdapter adapter = (SubmenuAdapter) outerView.submenuList.getAdapter();
		final MenuItem2 item = (MenuItem2) adapter.getItem(position);

		// Nothing opens when the view's listener reference returns null, since the new page is
		// handed that listener for its events.
		if (outerView.listener.get() != null) {
			TitleSpec titleSpec = new TitleSpec("", "maintitle_djs", 
					"title__btn_back", "title__btn_refresh",
					TitleSpec.showImage, TitleSpec.flagNone);
			PageView page = new PageView(this.outerView.mainActivity, (ViewEventListener) outerView.listener.get(), 
					titleSpec, item.getUrl(), "");
			outerView.mainActivity.mainView.openView(page, 
					ViewMode.STACK_ADD);
		}
	}
}
