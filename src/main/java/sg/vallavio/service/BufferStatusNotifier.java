/*
 * Sends the current buffer value from owner.state to each listener returned by
 * owner.snapshotCallbacks(). The value is read once before the loop, so every listener in one run
 * gets the same number.
 */
package sg.vallavio.service;

import java.util.Iterator;

final class BufferStatusNotifier implements Runnable {

    final RadioactiveServiceConnection owner;

    BufferStatusNotifier(RadioactiveServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final int buffer = owner.state.getBufferStatus();
        final Iterator<ServiceEventListener> iterator = owner.snapshotCallbacks()
            .iterator();
        while (iterator.hasNext()) {
            final ServiceEventListener cb = iterator
                .next();
            cb.RadioactiveService__onMusicBufferStatusUpdate(buffer);
        }
    }
}
