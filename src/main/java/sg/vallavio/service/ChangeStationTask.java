/*
 * Switches the player to a new station on the service's handler thread. It raises stopRequested
 * and resets MusicPlayer to the station with a forced reconnect. It then reports an empty buffer
 * and broadcasts the station to registered callbacks.
 */
package sg.vallavio.service;

import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.audio.MusicPlayer;
import sg.vallavio.audio.Station;

final class ChangeStationTask implements Runnable {
    final RadioactiveService service;
    private final Station station;
    private final boolean forceReconnect;

    ChangeStationTask(final RadioactiveService radioactiveService, final Station station) {
        this.service = radioactiveService;
        this.station = station;
        this.forceReconnect = true;
    }

    @Override
    public final void run() {
        Log.i(RadioactiveApp.logTag, "Change Station : " + station.id);

        service.stopRequested = true;
        MusicPlayer.resetStation(station, forceReconnect);
        // Zero marks the buffer as empty until the new stream fills it again.
        service.onBufferFilled(0);
        service.broadcaster.broadcastStationInfo(station);
    }
}
