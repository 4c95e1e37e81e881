/*
 * Calls RadioactiveService__onServiceDisconnected on each listener from owner.snapshotCallbacks().
 * It changes none of owner's fields, so remoteService is left as it was.
 */
package sg.vallavio.service;

import java.util.Iterator;

final class ServiceDisconnectedNotifier implements Runnable {

    final RadioactiveServiceConnection owner;

    ServiceDisconnectedNotifier(RadioactiveServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Iterator it = owner.snapshotCallbacks().iterator();
        while (it.hasNext()) {
            final ServiceEventListener cb = (ServiceEventListener) it
                .next();
            cb.RadioactiveService__onServiceDisconnected();
        }
    }
}
