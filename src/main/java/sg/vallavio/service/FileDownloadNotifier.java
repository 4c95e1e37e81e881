/*
 * Posted to the handler when a download completes or fails, it reports the url and failure flag to
 * every listener registered at that moment.
 */
package sg.vallavio.service;

import java.util.Iterator;

final class FileDownloadNotifier implements Runnable {
	
	final RadioactiveServiceConnection parent;

	private final String url;
	private final boolean failed;

	FileDownloadNotifier(RadioactiveServiceConnection parent, String url, boolean failed) {
		this.parent = parent;
		this.url = url;
		this.failed = failed;
	}
	
	@Override
	public final void run() {
		// Iterates a copy, so listeners added or collected meanwhile cannot disturb the loop.
		Iterator callbackIter = this.parent.snapshotCallbacks().iterator();
		ServiceEventListener current;
		
		while (callbackIter.hasNext()) {
			current = (ServiceEventListener) callbackIter.next();
			current.RadioactiveService__onFileDownloadOperationCompleted(url, failed);
		}
	}
}
