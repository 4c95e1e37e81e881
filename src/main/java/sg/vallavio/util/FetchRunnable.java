/*
 * Runs a fetch on a worker thread, then delivers the response through the Handler if one is given,
 * or directly on the worker thread otherwise. With no listener, the result is dropped.
 */
package sg.vallavio.util;

import android.os.Handler;

final class FetchRunnable implements Runnable {
	private final String url;
	private final boolean bypassCache;
	private final ResponseListener listener;
	private final Handler handler;
	
	FetchRunnable(String url, ResponseListener r, Handler handler) {
		this.url = url;
		this.bypassCache = false;
		this.listener = r;
		this.handler = handler;
	}

	@Override
	public final void run() {

		NetworkResponse r = Downloader.fetch(url, bypassCache);
		if (listener != null) {

			if (handler != null) {
				handler.post(new CallbackRunnable(this, listener, r));
			} else {
				listener.onResult(r);
			}
		}
	}
}
