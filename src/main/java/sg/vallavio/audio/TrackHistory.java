/*
 * Keeps the most recent tracks, up to ten, oldest first, under the instance lock. getCurrent
 * returns the newest track, or null when the history is empty.
 */
package sg.vallavio.audio;

import java.util.ArrayList;

public final class TrackHistory {
    private final int capacity;
    private final ArrayList tracks;

    public TrackHistory() {
        this.tracks = new ArrayList();
        this.capacity = 10;
    }

    private synchronized TrackMetadata findLast() {
        final int lastIndex = this.tracks.size() - 1;

        if (lastIndex >= 0 && lastIndex < this.tracks.size()) {
            return (TrackMetadata) this.tracks.get(lastIndex);
        }
        else {
            return null;
        }
    }

    public final synchronized TrackMetadata getCurrent() {
        return this.findLast();
    }

    public final synchronized void add(final TrackMetadata newTrack) {
        this.tracks.add(newTrack);
        // Adding an eleventh track drops the oldest one, so the size never exceeds ten.
        if (this.tracks.size() > this.capacity) {
            this.tracks.remove(0);
        }
    }
}
