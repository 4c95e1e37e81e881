/*
 * Pushes the track metadata held in owner.state to each ServiceEventListener from
 * owner.snapshotCallbacks(). The metadata is fetched once per run, before the loop, so all
 * listeners in that run get the same object.
 */
package sg.vallavio.service;

import java.util.Iterator;

import sg.vallavio.audio.TrackMetadata;

final class MetaUpdateNotifier implements Runnable {

    final RadioactiveServiceConnection owner;

    MetaUpdateNotifier(RadioactiveServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final TrackMetadata meta = owner.state.getMeta();
        final Iterator<ServiceEventListener> iterator = owner.snapshotCallbacks()
            .iterator();
        while (iterator.hasNext()) {
            final ServiceEventListener cb = iterator
                .next();
            cb.RadioactiveService__onMusicMetaUpdate(meta);
        }
    }
}
