/*
 * Reconnects to the station MusicPlayer currently holds; if there is none, or it has no current
 * stream, connectToStation returns without doing anything.
 */
package sg.vallavio.service;

import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.audio.MusicPlayer;

final class StreamPlayTask extends BaseConnectTask {
    public StreamPlayTask(final RadioactiveService service, final boolean autoPlay) {
        super(service, autoPlay);
        this.service = service;
    }

    final RadioactiveService service;

    @Override
    public final void run() {
        Log.i(RadioactiveApp.logTag, "Stream Play");
        connectToStation(MusicPlayer.getStation());
    }
}
