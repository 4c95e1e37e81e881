/*
 * Tells each ServiceEventListener from owner.snapshotCallbacks() that playback stopped. It reads
 * nothing from owner.state, since this callback takes no arguments.
 */
package sg.vallavio.service;

import java.util.Iterator;

final class PlaybackStopNotifier implements Runnable {

    final RadioactiveServiceConnection owner;

    PlaybackStopNotifier(RadioactiveServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final Iterator<ServiceEventListener> iterator = owner.snapshotCallbacks()
            .iterator();
        while (iterator.hasNext()) {
            final ServiceEventListener cb = iterator
                .next();
            cb.RadioactiveService__onStopPlayback();
        }
    }
}
