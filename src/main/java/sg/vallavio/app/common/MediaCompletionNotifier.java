/*
 * Adapts a MediaPlayer completion event to a plain Runnable: when playback reaches its end, the
 * supplied callback runs, so the callback must not be null.
 */
package sg.vallavio.app.common;

import android.media.MediaPlayer;

final class MediaCompletionNotifier implements MediaPlayer.OnCompletionListener {
    final RadioactiveActivity activity;
    private final Runnable callback;

    MediaCompletionNotifier(RadioactiveActivity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        callback.run();
    }

}
