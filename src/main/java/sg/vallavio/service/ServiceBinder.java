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
        Process.killProcess(Process.myPid());
    }

    @Override
    public final void downloadFile(final String name) {
        RadioactiveService.mainHandler.post(new FileDownloadLauncher(service, name, false, true));
    }

    @Override
    public final void putSetting(final String name, final String value) {
        StringStore.put(name, value);
    }

    @Override
    public final void logEvent(final String category, final String action, final String label, final String value) {
        AnalyticsTracker.trackViewWithMeta(category, action, label, value);
    }

    @Override
    public final void downloadFileRetry(final String name, final boolean continuePartial) {
        RadioactiveService.mainHandler.post(new FileDownloadLauncher(service, name, continuePartial, false));
    }

    @Override
    public final void registerCallback(final RadioactiveServiceCallback callback) throws RemoteException {
        service.broadcaster.registerCallback(callback, MusicPlayer.isPlaying(), MusicPlayer.getStation(), service.trackInfo.getCurrent());
    }

    @Override
    public final void registerCallbackWithFlags(final RadioactiveServiceCallback cb, final int flag) {

        service.broadcaster.unregisterCallback(cb);

    }

    @Override
    public final void changeStation(final byte[] data) {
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
        RadioactiveService.mainHandler.post(new StreamPlayTask(service, true));
    }

    @Override
    public final void logAnalyticsEvent(final String category, final String action) {
        AnalyticsTracker.trackStationContact(category, action);
    }

    @Override
    public final void logDetailedEvent(final String action, final String category, final String label, final String value) {
        AnalyticsTracker.trackMetasShare(action, category, label, value);
    }

    @Override
    public final void startPlayback(final byte[] data) {
        final Station station = (Station) Serializer.deserialize(data);
        if (station != null) {
            RadioactiveService.mainHandler.post(new StationPlayTask(service, station));
        }
    }

    @Override
    public final void stopStream() {
        RadioactiveService.mainHandler.post(new StreamDisconnectTask(service, true));
    }

    @Override
    public final void logCounterEvent(final String category) {
        AnalyticsTracker.trackViewOpened(category);
    }

    @Override
    public final void clearSettings() {
        StringStore.clear();
    }

    @Override
    public final void logAnalyticsCounter(final String counter) {
        AnalyticsTracker.trackAdDisplayed(counter);
    }

    @Override
    public final DataUsage getDataUsage(final String category) {
        return DataCounter.getInstance().getUsage(category);
    }
}
