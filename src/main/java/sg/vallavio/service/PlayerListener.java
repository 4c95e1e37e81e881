/*
 * Receives each change from PlayerStateHolder: one callback per setter, called with the new value
 * after it is stored.
 */
package sg.vallavio.service;

import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;

public interface PlayerListener {
    void Audio__onStringStatusUpdated(int code, String message);

    void Audio__onMetaUpdated(TrackMetadata meta);

    void Audio__onBufferStatusUpdated(int progress);

    void Audio__onMusicStationUpdated(Station station);

    void Audio__onPlaybackStatusUpdated(boolean isPlaying);
}
