package sg.vallavio.app.common;

import android.media.MediaPlayer;

final class MediaErrorRunner implements MediaPlayer.OnErrorListener {
    final RadioactiveActivity activity;
    private final Runnable callback;

    MediaErrorRunner(RadioactiveActivity uiactivity, Runnable runnable) {
        activity = uiactivity;
        callback = runnable;
    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int i, int j) {
        // Returning false tells MediaPlayer the error was not handled, so it also calls the
        // completion listener.
        callback.run();
        return false;
    }

}
