/*
 * Reads the station once from owner.state and passes it to RadioactiveService__onStationChanged on
 * each listener from owner.snapshotCallbacks(), so all of them get the same station.
 */
package sg.vallavio.service;

import java.util.Iterator;

import sg.vallavio.audio.Station;

final class StationChangedNotifier implements Runnable {

    final RadioactiveServiceConnection owner;

    StationChangedNotifier(RadioactiveServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final Station st = owner.state.getStation();
        final Iterator<ServiceEventListener> iterator = owner.snapshotCallbacks()
            .iterator();
        while (iterator.hasNext()) {
            final ServiceEventListener cb = iterator
                .next();
            cb.RadioactiveService__onStationChanged(st);
        }
    }
}
