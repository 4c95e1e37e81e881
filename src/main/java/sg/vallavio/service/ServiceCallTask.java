package sg.vallavio.service;

import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.util.Downloader;

public final class ServiceCallTask implements Runnable {
	
	final RadioactiveService parent;
	
	public final String url;
	public final boolean ignoreErrors;
	public final boolean localOnly;
	
	public ServiceCallTask(RadioactiveService parent, String url, boolean ignoreErrors, boolean localOnly) {
		this.parent = parent;
		this.url = url;
		this.ignoreErrors = ignoreErrors;
		this.localOnly = localOnly;
	}

	@Override
	public final void run() {
		int result;
		
		// Local-only calls only prefetch and never broadcast; -1 is the value that suppresses the
		// station event below.
		if (this.localOnly) {
			Downloader.prefetch(this.url);
			result = -1;
		} else {
			result = ImageFileCache.cacheFile(this.url, this.ignoreErrors);
		}
		
		// A result of 0 is reported as success, any other value except -1 as failure.
		if (result != -1) {
			this.parent.broadcaster.broadcastStationEvent(this.url, result == 0);
		}
	}
}
