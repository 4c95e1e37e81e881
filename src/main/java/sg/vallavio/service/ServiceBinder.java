/*
 * Implements the remote service interface for RadioactiveService. Playback and download requests
 * are not run on the binder thread. They are wrapped in task objects and posted to the service's
 * main handler, so they run one at a time in the order they were posted. Settings go to the
 * in-process StringStore, analytics calls go straight to AnalyticsTracker, and data usage comes
 * from DataCounter.
 */
package sg.vallavio.service;

import android.os.Process;
import android.os.RemoteException;

import sg.vallavio.analytics.AnalyticsTracker;
import sg.vallavio.analytics.datacounter.DataCounter;
import sg.vallavio.analytics.datacounter.DataUsage;
import sg.vallavio.audio.MusicPlayer;
import sg.vallavio.audio.Station;
import sg.vallavio.util.Serializer;

final class ServiceBinder extends RadioactiveServiceStub {
    final RadioactiveService service;

    ServiceBinder(final RadioactiveService radioactiveService) {
        this.service = radioactiveService;
    }

    @Override
    public final void killProcess() {
        // Kills the service's own process at once; nothing after this runs, and no cleanup is done
        // here.
        Process.killProcess(Process.myPid());
    }

    @Override
    public final void downloadFile(final String url) {
        // A plain download passes useCached false and prefetchOnly true.
        RadioactiveService.mainHandler.post(new FileDownloadLauncher(service, url, false, true));
    }

    @Override
    public final void putSetting(final String key, final String value) {
        StringStore.put(key, value);
    }

    @Override
    public final void logEvent(final String view, final String station, final String artist, final String song) {
        AnalyticsTracker.trackViewWithMeta(view, station, artist, song);
    }

    @Override
    public final void downloadFileRetry(final String url, final boolean useCached) {
        // A retry passes the caller's useCached choice and is never prefetch-only.
        RadioactiveService.mainHandler.post(new FileDownloadLauncher(service, url, useCached, false));
    }

    @Override
    public final void registerCallback(final RadioactiveServiceCallback callback) throws RemoteException {
        // Along with the callback, the broadcaster receives the current playing flag, the station
        // and the latest track from the history.
        service.broadcaster.registerCallback(callback, MusicPlayer.isPlaying(), MusicPlayer.getStation(), service.trackHistory.getCurrent());
    }

    @Override
    public final void unregisterCallback(final RadioactiveServiceCallback callback, final int connectedSeconds) {

        service.broadcaster.unregisterCallback(callback);

    }

    @Override
    public final void changeStation(final byte[] data) {
        // If deserializing yields null, the request is dropped and the client gets no error.
        final Station station = (Station) Serializer.deserialize(data);
        if (station != null) {
            RadioactiveService.mainHandler.post(new ChangeStationTask(service, station));
        }
    }

    @Override
    public final String getSetting(final String key) {
        return StringStore.get(key);
    }

    @Override
    public final void playStream() {
        // With autoPlay true, this replays whatever station MusicPlayer currently holds.
        RadioactiveService.mainHandler.post(new StreamPlayTask(service, true));
    }

    @Override
    public final void logAnalyticsEvent(final String station, final String method) {
        AnalyticsTracker.trackStationContact(station, method);
    }

    @Override
    public final void logDetailedEvent(final String method, final String station, final String artist, final String song) {
        AnalyticsTracker.trackMetasShare(method, station, artist, song);
    }

    @Override
    public final void startPlayback(final byte[] data) {
        final Station station = (Station) Serializer.deserialize(data);
        if (station != null) {
            // changeStation only resets MusicPlayer to the station, while this posts a
            // StationPlayTask that connects and plays it with autoPlay on.
            RadioactiveService.mainHandler.post(new StationPlayTask(service, station));
        }
    }

    @Override
    public final void stopStream() {
        // The notify value true is passed through to MusicPlayer.stop.
        RadioactiveService.mainHandler.post(new StreamDisconnectTask(service, true));
    }

    @Override
    public final void logCounterEvent(final String view) {
        AnalyticsTracker.trackViewOpened(view);
    }

    @Override
    public final void clearSettings() {
        StringStore.clear();
    }

    @Override
    public final void logAnalyticsCounter(final String ad) {
        AnalyticsTracker.trackAdDisplayed(ad);
    }

    @Override
    public final DataUsage getDataUsage(final String dataType) {
        return DataCounter.getInstance().getUsage(dataType);
    }
}
