/*
 * Finishing step for video: drops its key from the pending runnables, stops video, leaves
 * fullscreen when needed and runs the optional callback last.
 */
package sg.vallavio.app.common;

final class RemoveAndNotifyRunnable implements Runnable {
    final RadioactiveActivity activity;
    private final Runnable callback;
    private final String key;
    private final boolean clearOnFinish;

    RemoveAndNotifyRunnable(RadioactiveActivity activity, String key, Runnable callback) {
        this.activity = activity;
        this.key = key;
        clearOnFinish = true;
        this.callback = callback;
    }

    @Override
    public final void run() {
        activity.pendingRunnables.remove(key);
        activity.stopVideo();
        // clearOnFinish is always true here, so fullscreen is exited whenever the activity was not
        // set to fullscreen at creation.
        if (clearOnFinish && !activity.fullscreenOnCreate)
            activity.exitFullscreen();
        if (callback != null)
            callback.run();
    }

}
