package sg.vallavio.service;

import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;

final class FileDownloadLauncher implements Runnable {
    final RadioactiveService service;
    final String fileName;
    final boolean retry;
    final boolean background;

    FileDownloadLauncher(final RadioactiveService radioactiveService, final String fileName, final boolean retry,
            final boolean background) {
        this.service = radioactiveService;
        this.fileName = fileName;
        this.retry = retry;
        this.background = background;
    }

    @Override
    public final void run() {
        final ServiceCallTask executorTask = new ServiceCallTask(service, this.fileName, this.retry, this.background);
        if (!RadioactiveService.executor.isShutdown()) {
            RadioactiveService.executor.execute(executorTask);
        }
        else {
            Log.i(RadioactiveApp.logTag, "DownloadTasksExecutor is shut down. Not downloading File:" + this.fileName);
        }
    }
}
