package sg.vallavio.service;

import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.util.Downloader;

public final class ServiceCallTask implements Runnable {
	
	final RadioactiveService parent;
	
	public final String url;
	public final boolean useCached;
	public final boolean prefetchOnly;
	
	public ServiceCallTask(RadioactiveService parent, String url, boolean useCached, boolean prefetchOnly) {
		this.parent = parent;
		this.url = url;
		this.useCached = useCached;
		this.prefetchOnly = prefetchOnly;
	}

	@Override
	public final void run() {
		int result;
		
		// Prefetch-only calls never broadcast; -1 is the value that suppresses the
		// station event below.
		if (this.prefetchOnly) {
			Downloader.prefetch(this.url);
			result = -1;
		} else {
			result = ImageFileCache.cacheFile(this.url, this.useCached);
		}
		
		// A result of 0 is reported as a failure, 1 as a success.
		if (result != -1) {
			this.parent.broadcaster.broadcastFileDownloaded(this.url, result == 0);
		}
	}
}
