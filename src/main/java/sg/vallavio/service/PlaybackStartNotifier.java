/*
 * Announces the start of playback with the station read once from owner.state. The station goes to
 * RadioactiveService__onStartPlayback on each listener from owner.snapshotCallbacks(), so all of
 * them get the same station.
 */
package sg.vallavio.service;

import java.util.Iterator;

import sg.vallavio.audio.Station;

final class PlaybackStartNotifier implements Runnable {

    final RadioactiveServiceConnection owner;

    PlaybackStartNotifier(RadioactiveServiceConnection owner) {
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
            cb.RadioactiveService__onStartPlayback(st);
        }
    }
}
