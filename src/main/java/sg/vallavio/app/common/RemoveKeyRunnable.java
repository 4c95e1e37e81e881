package sg.vallavio.app.common;

/**
 * Removes the pending key before running the optional callback, so the callback sees the entry
 * already gone.
 */
final class RemoveKeyRunnable implements Runnable {
    final RadioactiveActivity activity;
    private final Runnable callback;
    private final String key;

    RemoveKeyRunnable(RadioactiveActivity uiactivity, String s, Runnable runnable) {
        activity = uiactivity;
        key = s;
        callback = runnable;
    }

    @Override
    public final void run() {
        activity.pendingRunnables.remove(key);
        if (callback != null)
            callback.run();
    }

}
