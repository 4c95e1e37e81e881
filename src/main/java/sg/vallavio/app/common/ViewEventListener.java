package sg.vallavio.app.common;

import android.view.View;

/**
 * Receives events from a view controller.
 */
public interface ViewEventListener {
	
	/**
	 * Close child.
	 *
	 * @param viewController the view controller
	 */
	public void View__closeChild(BaseViewController viewController);

	/**
	 * View clicked.
	 *
	 * @param viewController the view controller
	 * @param clicked the clicked
	 */
	public void View__viewClicked(BaseViewController viewController, View clicked);

}
