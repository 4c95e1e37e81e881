/*
 * Track details parsed from a plain-text key=value reply. parse downloads the URL, builds a map
 * from its lines and wraps that map. Known keys are copied into public fields, while the full map,
 * unknown keys included, backs toString. Hashing rests on artist and title, so changing either
 * while the object sits in a hash-based collection breaks lookups for it.
 */
package sg.vallavio.audio;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import sg.vallavio.util.Downloader;
import sg.vallavio.util.NetworkResponse;
import sg.vallavio.util.StringUtils;

public final class TrackMetadata implements Serializable {
    /**
     * A copy of the parsed map. The public fields are read from it once in the constructor and
     * never written back.
     */
    private final Map values;
    public final String id;
    public String artist;
    public String title;
    public String coverUrl;
    public String clipUrl;
    private String cachedText;
    public String album;
    public String lyrics;

    public TrackMetadata() {
        this(null);
    }

    private TrackMetadata(final Map values) {
        super();
        this.cachedText = null;
        this.values = new HashMap();

        if (values != null) {
            this.values.putAll(values);
        }

        // id, artist, title, album and lyrics default to empty text; coverUrl and clipUrl default
        // to null.
        this.id = StringUtils.emptyIfNull((String) this.values.get("id"));
        this.artist = StringUtils.emptyIfNull((String) this.values.get("artist"));
        this.title = StringUtils.emptyIfNull((String) this.values.get("title"));
        this.coverUrl = StringUtils.nullIfEmpty((String) this.values.get("cover-url"));
        this.clipUrl = StringUtils.nullIfEmpty((String) this.values.get("clip-url"));
        this.cachedText = null;
        this.album = StringUtils.emptyIfNull((String) this.values.get("album"));
        this.lyrics = StringUtils.emptyIfNull((String) this.values.get("lyrics"));
    }

    public static TrackMetadata parse(final String url) {
        final HashMap hashMap = new HashMap();
        final NetworkResponse networkResponse = Downloader.fetch(url, false);

        // A missing or failed response gives null, as does a reply that lacks either artist or
        // title.
        if (networkResponse == null || !networkResponse.isSuccessful()) {
            return null;
        }
        final String[] allLines = networkResponse.getBody().split("\n");

        final int length = allLines.length;

        for (int lineIndex = 0; lineIndex < length; ++lineIndex) {
            final String line = allLines[lineIndex];
            // Only the first '=' splits a line, so "artist = A=B" gives key "artist" and value
            // "A=B". Lines with no '=' or with '=' at the start are skipped, and a repeated key
            // keeps its last value.
            final int equalsPos = line.indexOf('=');
            if (equalsPos > 0) {
                final String key = line.substring(0, equalsPos).trim();
                final String value = line.substring(1 + equalsPos).trim();
                hashMap.put(key, value);
            }
        }
        final String lyrics = (String) hashMap.get("lyrics");
        if (lyrics != null) {
            // Lyrics arrive on one line, with #ENDL# marking each line break.
            hashMap.put("lyrics", lyrics.replace("#ENDL#", "\n"));
        }
        final TrackMetadata retval = new TrackMetadata(hashMap);
        if (!StringUtils.isNullOrEmpty(retval.artist) && !StringUtils.isNullOrEmpty(retval.title)) {
            return retval;
        }

        return null;
    }

    public final boolean equals(final Object obj) {
        boolean retval = true;

        if (obj == null) {
            retval = false;
        } else if (this == obj) {
            retval = true;
        } else {
            if (obj instanceof TrackMetadata) {
                final TrackMetadata other = (TrackMetadata) obj;
                // Artist and title must match. coverUrl is compared only when this track has one,
                // so a track without a cover equals the same song with any cover.
                if (this.artist == null || this.title == null || !this.artist.equals(other.artist) || !this.title.equals(other.title) || (this.coverUrl != null && !this.coverUrl.equals(other.coverUrl))) {
                    retval = false;
                }
            } else {
                retval = false;
            }
        }
        return retval;
    }

    /**
     * Computed as ((h(artist) + 31) * 31 + h(title)) * 31, with h(null) = 0. coverUrl is left out,
     * because equals may ignore it.
     */
    public final int hashCode() {
        int artistHash;
        if (this.artist == null) {
            artistHash = 0;
        } else {
            artistHash = this.artist.hashCode();
        }

        int retval = artistHash + 31;
        retval *= 31;
        int titleHash;
        if (this.title == null) {
            titleHash = 0;
        } else {
            titleHash = this.title.hashCode();
        }

        retval = retval + titleHash;
        retval *= 31;

        return retval;
    }

    public final String toString() {
        return this.values.toString();
    }
}
