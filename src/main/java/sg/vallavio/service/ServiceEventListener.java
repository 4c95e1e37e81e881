/*
 * Client-side events about the service connection and playback: connect and disconnect, finished
 * downloads, playback start and stop, station changes, and status, metadata and buffer updates.
 */
package sg.vallavio.service;

import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;

public interface ServiceEventListener {
    void RadioactiveService__onServiceDisconnected();

    /**
     * On connect, the listener gets the play state, station and metadata current at that moment.
     */
    void RadioactiveService__onServiceConnected(boolean isPlaying, Station station, TrackMetadata meta);

    void RadioactiveService__onFileDownloadOperationCompleted(String url, boolean failed);

    void RadioactiveService__onStartPlayback(Station station);

    void RadioactiveService__onMusicStatusUpdate(int code, String msg);

    void RadioactiveService__onMusicMetaUpdate(TrackMetadata meta);

    void RadioactiveService__onMusicBufferStatusUpdate(int progress);

    void RadioactiveService__onStationChanged(Station station);

    void RadioactiveService__onStopPlayback();
}
