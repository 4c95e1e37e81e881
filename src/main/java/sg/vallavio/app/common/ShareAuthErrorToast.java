/*
 * Runnable that shows a short authentication-error toast, text "Share__msg_AuthError", in the
 * listener's activity.
 */
package sg.vallavio.app.common;

import android.widget.Toast;

final class ShareAuthErrorToast implements Runnable {
	final FacebookShareListener listener;

	ShareAuthErrorToast(FacebookShareListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		Toast.makeText(listener.activity, listener.activity.strings.getText("Share__msg_AuthError"), Toast.LENGTH_SHORT).show();
	}
}
