/*
 * Adapts a MediaPlayer error to a plain Runnable, running the supplied callback whenever the
 * player reports an error.
 */
package sg.vallavio.app.common;

import android.media.MediaPlayer;

final class MediaErrorNotifier implements MediaPlayer.OnErrorListener {
    final RadioactiveActivity activity;
    private final Runnable callback;

    MediaErrorNotifier(RadioactiveActivity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;

    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        callback.run();
        // Returning false tells MediaPlayer that the error was not handled, so it then also calls
        // its completion listener.
        return false;
    }

}
