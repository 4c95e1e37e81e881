/*
 * Reads the PlaybackStatus once from owner.state and sends its code and message to each listener
 * from owner.snapshotCallbacks(). All listeners in a run get the pair from the same status object.
 */
package sg.vallavio.service;

import java.util.Iterator;

final class StatusUpdateNotifier implements Runnable {

    final RadioactiveServiceConnection owner;

    StatusUpdateNotifier(RadioactiveServiceConnection owner) {
        this.owner = owner;
    }

    @Override public final void run() {
            final PlaybackStatus status = owner.state.getStatus();
            final Iterator<ServiceEventListener> iterator = owner.snapshotCallbacks().iterator();
            while (iterator.hasNext()) {
                final ServiceEventListener cb = iterator.next();
                cb.RadioactiveService__onMusicStatusUpdate(status.code, status.message);
            }
    }
}
