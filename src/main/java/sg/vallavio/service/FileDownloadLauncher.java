/*
 * Runs on the main handler and moves a download onto the service's shared executor by wrapping the
 * URL and both flags in a ServiceCallTask. If the executor is already shut down, the request is
 * only logged and dropped.
 */
package sg.vallavio.service;

import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;

final class FileDownloadLauncher implements Runnable {
    final RadioactiveService service;
    final String url;
    final boolean useCached;
    final boolean prefetchOnly;

    FileDownloadLauncher(final RadioactiveService radioactiveService, final String url, final boolean useCached,
            final boolean prefetchOnly) {
        this.service = radioactiveService;
        this.url = url;
        this.useCached = useCached;
        this.prefetchOnly = prefetchOnly;
    }

    @Override
    public final void run() {
        final ServiceCallTask executorTask = new ServiceCallTask(service, this.url, this.useCached, this.prefetchOnly);
        // A dropped request is not queued for later; nothing in this class retries it.
        if (!RadioactiveService.executor.isShutdown()) {
            RadioactiveService.executor.execute(executorTask);
        }
        else {
            Log.i(RadioactiveApp.logTag, "DownloadTasksExecutor is shut down. Not downloading File:" + this.url);
        }
    }
}
