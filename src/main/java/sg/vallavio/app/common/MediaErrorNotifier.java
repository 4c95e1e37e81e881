package sg.vallavio.app.common;

import android.media.MediaPlayer;

/**
 * Runs the callback on error. Returning false also triggers MediaPlayer's completion callback.
 */
final class MediaErrorNotifier implements MediaPlayer.OnErrorListener {
    final RadioactiveActivity activity;
    private final Runnable callback;

    MediaErrorNotifier(RadioactiveActivity uiactivity, Runnable runnable) {
        activity = uiactivity;
        callback = runnable;

    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int i, int j) {
        callback.run();
        return false;
    }

}
