/*
 * Fans service events out to remote clients held in an Android RemoteCallbackList. Each broadcast
 * method is synchronized and brackets its loop with beginBroadcast and finishBroadcast, which
 * RemoteCallbackList requires to be paired and not nested. A RemoteException from one client is
 * printed, and the loop moves on to the next client. Registration is gated: until
 * enableRegistration runs, registerCallback only queues clients.
 */
package sg.vallavio.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;
import sg.vallavio.util.Serializer;
import sg.vallavio.util.StringUtils;

public final class CallbackBroadcaster {
    /**
     * Holds the registered clients. RemoteCallbackList also drops a client on its own when that
     * client's process dies.
     */
    protected final RemoteCallbackList callbacks = new RemoteCallbackList();
    /**
     * Clients that asked to register before enableRegistration. They are neither in callbacks nor
     * counted until it runs.
     */
    private final ArrayList pendingCallbacks = new ArrayList();
    /**
     * Changed only by successful register and unregister calls in this class.
     */
    protected int listenerCount = 0;
    /**
     * Set once by enableRegistration. Nothing here sets it back to false, so from then on
     * registerCallback registers directly.
     */
    private boolean ready = false;

    public final int getListenerCount() {
        return listenerCount;
    }

    public final synchronized void broadcastStatus(final int buffer) {
        // beginBroadcast returns the number of clients captured for this pass. getBroadcastItem is
        // valid only for indices below that number, and only until finishBroadcast.
        final int cb = callbacks.beginBroadcast();
        for (int j = 0; j < cb; j++) {
            try {
                ((RadioactiveServiceCallback) callbacks.getBroadcastItem(j)).onStatus(buffer);
            } catch (final RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    public final synchronized void broadcastError(final int code, String msg) {
    	// notifyMessage passes a null message, and it goes through StringUtils.emptyIfNull before
    	// any client sees it.
    	msg = StringUtils.emptyIfNull(msg);
        final int cb = callbacks.beginBroadcast();
        for (int j = 0; j < cb; j++) {
            try {
                ((RadioactiveServiceCallback) callbacks.getBroadcastItem(j)).onError(code, msg);
            } catch (final RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * This is the only broadcast here that catches exceptions other than RemoteException. A client
     * that throws one is removed only after finishBroadcast has closed the pass.
     */
    public final synchronized void broadcastFileDownloaded(final String url,
        final boolean failed) {

        final int cb = callbacks.beginBroadcast();
        final ArrayList failedCallbacks = new ArrayList();

        for (int j = 0; j < cb; j++) {
            final RadioactiveServiceCallback callback = (RadioactiveServiceCallback) callbacks
                .getBroadcastItem(j);
            try {
                callback.onFileDownloaded(url, failed);
            } catch (final RemoteException e) {
                e.printStackTrace();
            } catch (final Exception someException) {
                failedCallbacks.add(callback);
            }
        }
        callbacks.finishBroadcast();

        // callbacks that failed with anything but a remote error are dropped
        if (!failedCallbacks.isEmpty()) {
            final Iterator iterator = failedCallbacks.iterator();
            while (iterator.hasNext()) {
                unregisterCallback((RadioactiveServiceCallback) iterator.next());
            }
        }
    }

    public final synchronized void broadcastTrackInfo(final TrackMetadata meta) {

        final int cb = callbacks.beginBroadcast();

        // The metadata is serialized once, and the same byte array is handed to every client.
        final byte[] bytes = Serializer.serialize(meta);

        for (int j = 0; j < cb; j++) {
            try {
                ((RadioactiveServiceCallback) callbacks.getBroadcastItem(j)).onTrackInfo(bytes);
            } catch (final RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    public final synchronized void broadcastStationInfo(Station st) {
        byte[] bytes = Serializer.serialize(st);
        int cb = callbacks.beginBroadcast();
        for (int j = 0; j < cb; j++) {
            try {
                ((RadioactiveServiceCallback) callbacks.getBroadcastItem(j)).onStationInfo(bytes);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    public final synchronized void broadcastState(ServiceError state) {
        int cb = callbacks.beginBroadcast();
        // The ServiceError crosses the process boundary as its toString text, computed once before
        // the loop.
        String name = state.toString();
        for(int i = 0; i < cb; i++)
        {
            try {
                ((RadioactiveServiceCallback) callbacks.getBroadcastItem(i)).onServiceError(name);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Runs the deferred registrations once; later calls find ready already true and do nothing. A
     * client whose register returns false, such as one already registered, gets no onState call. A
     * RemoteException from one client's onState is printed, and the remaining clients are still
     * processed.
     */
    public final synchronized void enableRegistration() {
        if ( !ready ) {
            ready = true;
            // queued callbacks are registered with an empty playback state
            final byte[] stationbytes = new byte[0];
            final byte[] trackbytes = new byte[0];
            for (final Iterator iterator = pendingCallbacks.iterator(); iterator.hasNext();) {
                final RadioactiveServiceCallback callback = (RadioactiveServiceCallback) iterator.next();
                try {
                    if (callbacks.register(callback)) {
                        Log.i(RadioactiveApp.logTag, "Register callback : " + callback);
                        listenerCount++;
                        callback.onState(false, stationbytes, trackbytes);
                    }
                } catch (final RemoteException e) {
                    e.printStackTrace();
                }
            }
            // The queue is emptied after the loop, so each queued client is registered from it at
            // most once.
            pendingCallbacks.clear();
        }
    }

    /**
     * Same as broadcastStationInfo except that clients receive onStationUpdate.
     * RadioactiveService.onStationStarted uses this one.
     */
    public final synchronized void broadcastStationUpdate(Station st) {
        byte[] bytes = Serializer.serialize(st);
        int cb = callbacks.beginBroadcast();
        for (int j = 0; j < cb; j++) {
            try {
                ((RadioactiveServiceCallback) callbacks.getBroadcastItem(j)).onStationUpdate(bytes);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    public final synchronized void broadcastStop() {
        final int j = callbacks.beginBroadcast();
        for (int k = 0; k < j; k++) {
            try {
                ((RadioactiveServiceCallback) callbacks.getBroadcastItem(k)).onStop();
            } catch (final RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * A null callback is ignored. listenerCount drops only when unregister reports the client was
     * present, so a repeated unregister leaves the count unchanged.
     */
    public final synchronized void unregisterCallback(
        final RadioactiveServiceCallback callback) {
        if (callback != null) {
            if (callbacks.unregister(callback)) {
                Log.i(RadioactiveApp.logTag, "Unregister callback : " + callback);
                listenerCount--;
            }
        }
    }

    /**
     * Before enableRegistration the client is only queued, and isPlaying, station and meta are
     * discarded. Afterwards it is registered and sent this state through onState, even when
     * register returns false because it was already present. A RemoteException from onState
     * propagates to the caller, unlike in the broadcast methods.
     */
    public final synchronized void registerCallback(
        final RadioactiveServiceCallback callback,
        final boolean isPlaying,
        final Station station, final TrackMetadata meta) throws RemoteException {
        if (callback != null) {
            if ( !ready )
                pendingCallbacks.add(callback);
            else {
                if (callbacks.register(callback)) {
                    Log.i(RadioactiveApp.logTag, "Register callback : " + callback);
                    listenerCount++;
                }
                callback.onState(isPlaying, Serializer.serialize(station),
                    Serializer.serialize(meta));
            }
        }
    }
}
