/*
 * Polls every 250 ms on the activity's handler until the session reports its profile sent, then
 * closes the loading dialog and shows favorites.
 */
package sg.bravofen;

import android.app.ProgressDialog;

import sg.vallavio.app.common.AppSession;

final class DismissWhenLoadedTask implements Runnable {
	final MainPlayerView owner;
	private final AppSession loader;
	private final ProgressDialog progressDialog;

	DismissWhenLoadedTask(MainPlayerView view, AppSession appSession,
			ProgressDialog loadingDialog) {
		owner = view;
		loader = appSession;
		progressDialog = loadingDialog;
	}

	@Override
	public final void run() {
		if (!loader.isProfileSent()) {
			// Reposts itself instead of blocking the thread, so the dialog stays up until the flag
			// flips.
			owner.mainActivity.handler.postDelayed(this, 250);
			return;
		}
		progressDialog.dismiss();
		owner.showFavorites();
	}
}
