/*
 * Starts the stored player as soon as MediaPlayer reports that preparation is complete, which is
 * the earliest point at which start() may be called.
 */
package sg.vallavio.app.common;

import android.media.MediaPlayer;

final class PlayerStartOnPreparedListener implements MediaPlayer.OnPreparedListener {
    final RadioactiveActivity activity;
    private final MediaPlayer player;

    PlayerStartOnPreparedListener(RadioactiveActivity activity, MediaPlayer player) {
        this.activity = activity;
        this.player = player;

    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        player.start();
    }

}
