package sg.vallavio.app.common;

import android.media.MediaPlayer;

/**
 * Runs the given callback when playback completes. The callback must not be null.
 */
final class MediaCompletionNotifier implements MediaPlayer.OnCompletionListener {
    final RadioactiveActivity activity;
    private final Runnable callback;

    MediaCompletionNotifier(RadioactiveActivity uiactivity, Runnable runnable) {
        activity = uiactivity;
        callback = runnable;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        callback.run();
    }

}
