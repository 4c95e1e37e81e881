/*
 * Delayed task that makes the parent notice's dismiss button visible, posted by OverlayNotice.
 */
package sg.vallavio.app.common;

import android.view.View;

@SuppressWarnings("ucd")
final class OverlayNoticeShowTask implements Runnable {
final OverlayNotice parent;
	OverlayNoticeShowTask(OverlayNotice parent) {
		this.parent = parent;
	}
	@Override
	public final void run() {
		parent.dismissButton.setVisibility(View.VISIBLE);
	}
}
