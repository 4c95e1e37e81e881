/*
 * Close button of a dialog opened by PlayerView.openView: dismisses the dialog, then deflates the
 * controller it was showing.
 */
package sg.vallavio.views.ads;

import android.content.DialogInterface;

import sg.vallavio.app.common.BaseViewController;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final PlayerView parent;
	
	private final BaseViewController view;

	DismissClickListener(PlayerView parent, BaseViewController view) {
		this.parent = parent;
		this.view = view;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.view.deflate();
	}

	
}
