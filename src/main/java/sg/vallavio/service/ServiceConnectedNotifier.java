/*
 * Completes a connection. connectedService is moved into remoteService and cleared before any
 * listener runs, so listeners already find the service in place. The playing flag, station and
 * metadata are then read once from owner.state. They are passed to
 * RadioactiveService__onServiceConnected on each listener from owner.snapshotCallbacks().
 */
package sg.vallavio.service;

import java.util.Iterator;

import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;

final class ServiceConnectedNotifier implements Runnable {

    final RadioactiveServiceConnection owner;

    ServiceConnectedNotifier(RadioactiveServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.remoteService = owner.connectedService;
        owner.connectedService = null;

        final boolean isPlaying = owner.state.isPlaying();
        final Station station = owner.state.getStation();
        final TrackMetadata meta = owner.state.getMeta();

        final Iterator iterator = owner.snapshotCallbacks().iterator();
        while (iterator.hasNext()) {
            final ServiceEventListener cb = (ServiceEventListener) iterator
                .next();
            cb.RadioactiveService__onServiceConnected(
                isPlaying, station, meta);
        }
    }
}
