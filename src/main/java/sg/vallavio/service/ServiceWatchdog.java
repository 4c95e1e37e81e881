/*
 * Polling loop on the main handler that reposts itself every 100 ms. If an audio state is pending
 * and listeners exist, a pass broadcasts that state, stops the service and ends the loop.
 * Otherwise, while nothing plays, a pass hands a lost or stopped connection to the failure
 * handler. It also asks the service to stop once nobody has been bound for over a minute. The
 * constructor opens callback registration on the broadcaster.
 */
package sg.vallavio.service;

import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.audio.MusicPlayer;

final class ServiceWatchdog implements Runnable {
    final RadioactiveService service;
    boolean lastConnected;
    long idleSince;
    int boundCount;

    ServiceWatchdog(final RadioactiveService radioactiveService) {
        this.service = radioactiveService;
        this.lastConnected = false;
        this.idleSince = System.currentTimeMillis();
        this.boundCount = 0;
        Log.i(RadioactiveApp.logTag, "Service Ready");
        service.broadcaster.enableRegistration();
    }

    @Override
    public final void run() {
        boolean stopped = false;
        try {
            // Only this branch sets stopped, so only here does the finally block skip the repost.
            if (service.audioState != null && service.broadcaster.listenerCount > 0) {
                // Broadcast state to stop; the watchdog ends with it
                service.broadcaster.broadcastState(service.audioState);
                service.stopSelf();
                stopped = true;
                return;
            }

            final boolean connected = MusicPlayer.isPlaying();
            if (!connected) {
                // Handle any possible disconnection
                if (this.lastConnected || service.stopRequested) {
                    service.handleConnectionFailure();
                }

                // Count bound objects
                this.boundCount = service.broadcaster.getListenerCount();
                if (this.boundCount > 0) {
                    this.idleSince = System.currentTimeMillis();
                }

                // Check if we need to stop service
                if (this.boundCount <= 0 && System.currentTimeMillis() - this.idleSince > 1 * 60 * 1000) {
                    Log.d(RadioactiveApp.logTag, "No one is bound request shutdown");
                    service.stopSelf();
                }

            }
            this.lastConnected = connected;

        }
        finally {
            if (!stopped) {
                RadioactiveService.mainHandler.postDelayed(this, 100);
            }
        }
    }
}
