package sg.vallavio.app.common;

import android.media.MediaPlayer;

/**
 * Runs the stored callback when MediaPlayer reports an error, ignoring the error codes it passes.
 */
final class MediaErrorRunner implements MediaPlayer.OnErrorListener {
    final RadioactiveActivity activity;
    private final Runnable callback;

    MediaErrorRunner(RadioactiveActivity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        callback.run();
        // A false result marks the error as unhandled, and MediaPlayer then goes on to invoke its
        // OnCompletionListener.
        return false;
    }

}
