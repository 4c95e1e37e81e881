/*
 * Wraps Downloader.prefetch so that prefetchAsync can run it on a new thread.
 */
package sg.vallavio.util;

final class DownloadRunnable implements Runnable {
	
	private final String url;
	
	DownloadRunnable(String url) {
		this.url = url;
	}

	@Override
	public final void run() {
		Downloader.prefetch(url);
	}
}
