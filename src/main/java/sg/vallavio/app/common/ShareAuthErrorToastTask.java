/*
 * Runnable that, when run, shows a short toast with the "Share__msg_AuthError" text in the
 * listener's activity.
 */
package sg.vallavio.app.common;

import android.widget.Toast;

@SuppressWarnings("ucd")
final class ShareAuthErrorToastTask implements Runnable {
	final FacebookShareListener listener;

	ShareAuthErrorToastTask(FacebookShareListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		Toast.makeText(listener.activity, listener.activity.strings.getText("Share__msg_AuthError"), Toast.LENGTH_SHORT).show();
	}
}
