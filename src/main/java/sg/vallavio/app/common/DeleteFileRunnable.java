/*
 * Cleanup step that deletes the given file if there is one, drops its key from the activity's
 * pending runnables, stops audio, and then runs the optional callback.
 */
package sg.vallavio.app.common;

import java.io.File;

final class DeleteFileRunnable implements Runnable {
    final RadioactiveActivity activity;
    private final Runnable callback;
    private final File file;
    private final String key;

    DeleteFileRunnable(RadioactiveActivity activity, File file, String key, Runnable callback) {
        this.activity = activity;
        this.file = file;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (file != null)
            file.delete();
        // The callback runs last, after the key is gone and audio has stopped.
        activity.pendingRunnables.remove(key);
        activity.stopAudio();
        if (callback != null)
            callback.run();
    }

}
