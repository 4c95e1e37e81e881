/*
 * Connects to and plays the given station with autoPlay on, through
 * BaseConnectTask.connectToStation.
 */
package sg.vallavio.service;

import sg.vallavio.audio.Station;

final class StationPlayTask extends BaseConnectTask {
    final RadioactiveService service;
    private final Station station;

    StationPlayTask(final RadioactiveService radioactiveService, final Station station) {
        super(radioactiveService, true);
        this.service = radioactiveService;
        this.station = station;
    }

    @Override
    public final void run() {
        connectToStation(station);
    }
}
