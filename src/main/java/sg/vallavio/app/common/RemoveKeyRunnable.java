/*
 * Minimal completion step that removes its key from the activity's pending runnables and then runs
 * the optional callback, without stopping any media.
 */
package sg.vallavio.app.common;

final class RemoveKeyRunnable implements Runnable {
    final RadioactiveActivity activity;
    private final Runnable callback;
    private final String key;

    RemoveKeyRunnable(RadioactiveActivity activity, String key, Runnable callback) {
        this.activity = activity;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void run() {
        activity.pendingRunnables.remove(key);
        if (callback != null)
            callback.run();
    }

}
