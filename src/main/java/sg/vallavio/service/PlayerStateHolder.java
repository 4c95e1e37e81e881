/*
 * Holds the latest track metadata, station, buffer level, playing flag and status, and forwards
 * each change to a single PlayerListener. The listener is held only through a weak reference, so
 * the holder doesn't keep it alive. Once the listener is collected, updates are still stored but
 * no one is notified. Each setter writes under the object lock and then calls the listener outside
 * that lock.
 */
package sg.vallavio.service;

import java.lang.ref.WeakReference;

import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;

public final class PlayerStateHolder {
    private final WeakReference listenerRef;
    private TrackMetadata meta;
    private Station station;
    private int bufferStatus;
    private boolean playing;
    private PlaybackStatus status;

    public PlayerStateHolder(final PlayerListener listener) {
        super();
        this.meta = null;
        this.station = null;
        this.bufferStatus = 0;
        this.playing = false;
        // The initial status is code 0 with a null message, not a null object, so getStatus
        // returns a PlaybackStatus even before any setStatus call.
        this.status = new PlaybackStatus(0, null);
        this.listenerRef = new WeakReference(listener);
    }

    public final TrackMetadata getMeta() {
        return this.meta;
    }

    public final void setBufferStatus(final int bufferStatus) {
        synchronized (this) {
            this.bufferStatus = bufferStatus;
        }

        // The reference is read again on every update because the listener may have been collected
        // since the last call.
        final PlayerListener listener = (PlayerListener) listenerRef.get();

        if (listener != null) {
            listener.Audio__onBufferStatusUpdated(this.bufferStatus);
        }
    }

    public final void setStatus(final int code, final String message) {
        synchronized (this) {
            this.status = new PlaybackStatus(code, message);
        }

        final PlayerListener listener = (PlayerListener) listenerRef.get();

        if (listener != null) {
            // Code and message are passed straight through, not read back from the stored
            // PlaybackStatus.
            listener.Audio__onStringStatusUpdated(code, message);
        }
    }

    public final void setMeta(final TrackMetadata meta) {
        synchronized (this) {
            this.meta = meta;
        }

        final PlayerListener listener = (PlayerListener) listenerRef.get();

        if (listener != null) {
            listener.Audio__onMetaUpdated(meta);
        }
    }

    public final void setStation(final Station station) {
        synchronized (this) {
            this.station = station;
        }

        final PlayerListener listener = (PlayerListener) listenerRef.get();

        if (listener != null) {
            listener.Audio__onMusicStationUpdated(station);
        }
    }

    public final void setPlaying(final boolean playing) {
        synchronized (this) {
            this.playing = playing;
        }

        final PlayerListener listener = (PlayerListener) listenerRef.get();

        if (listener != null) {
            listener.Audio__onPlaybackStatusUpdated(playing);
        }
    }

    public final Station getStation() {
        return this.station;
    }

    public final int getBufferStatus() {
        return this.bufferStatus;
    }

    public final boolean isPlaying() {
        return this.playing;
    }

    public final PlaybackStatus getStatus() {
        return this.status;
    }
}
