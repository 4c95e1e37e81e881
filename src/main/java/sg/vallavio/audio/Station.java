/*
 * Describes a radio station parsed from JSON: contact details, a metadata URL and a list of stream
 * sources, with a mutable cursor into that list. fromJson builds the station and returns null
 * instead of throwing when a required key is missing or the constructor rejects the data. The
 * cursor starts at a random stream and advanceStream moves it around the list; MusicPlayer.play
 * reads it through getCurrentStream.
 */
package sg.vallavio.audio;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONObject;

import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.util.NetworkException;
import sg.vallavio.util.StringUtils;

public final class Station implements Serializable
{
    public final String id;
    public final String name;
    public final String website;
    public final StreamSource[] streams;
    public final String metaUrl;
    public final String defaultMetaId;
    public final String description;
    public final String tel;
    public final String sms;
    public final String email;
    public final String logo;
    public final String logoHash;
    public final String facebook;
    public final String twitter;
    /**
     * Transient, so serialization skips it and a deserialized station has a null theme.
     */
    public final transient JSONObject theme;
    /**
     * Index of the stream that getCurrentStream returns, kept in the range 0 to streams.length -
     * 1.
     */
    private int currentIndex;
    /**
     * A single buffer reused by every toString call instead of a new one each time.
     */
    private final StringBuffer buffer;

    private Station(final String id, final String name, final StreamSource[] streams, final String metaUrl,
                    final String logoUrl, final String description, final String tel, final String sms, final String email,
                    final String website, final String facebook, final String twitter, final String defaultMetaId, final JSONObject theme) throws NetworkException
    {
        super();
        this.currentIndex = 0;
        this.buffer = new StringBuffer();
        this.id = id;
        this.name = name;
        this.website = website;
        this.streams = streams;
        // A station needs an id, a name and at least one stream. Otherwise this throws
        // NetworkException, which fromJson turns into a null result.
        if (StringUtils.isNullOrEmpty(this.id) || StringUtils.isNullOrEmpty(this.name) || this.streams.length == 0)
        {
            throw new NetworkException();
        }
        if (this.streams.length > 0)
        {
            final Random rand = new Random();
            // Picks the starting stream at random; with three streams the index is 0, 1 or 2.
            this.currentIndex = rand.nextInt(this.streams.length);
        }
        this.metaUrl = metaUrl;
        this.description = description;
        this.email = email;
        this.tel = tel;
        this.sms = sms;
        this.logo = logoUrl;
        // Stored as null when the resolved path is empty.
        this.logoHash = StringUtils.nullIfEmpty(ImageFileCache.resolveCachePath(logoUrl));
        this.facebook = facebook;
        this.twitter = twitter;
        this.theme = theme;
        this.defaultMetaId = defaultMetaId;
    }

    public static Station fromJson(final JSONObject obj)
    {
        Station station = null;
        try
        {
            // Keys read with getString (id, name, streams, meta.url, description, tel) are
            // required and throw when absent. optString keys fall back to an empty string, and
            // optJSONObject falls back to null.
            station = new Station(obj.getString("id"), obj.getString("name"),
                    StreamSource.fromJsonArray(obj.getJSONArray("streams")), obj.getString("meta.url"),
                    obj.optString("logo.url"), obj.getString("description"), obj.getString("tel"),
                    obj.optString("sms"), obj.optString("email"), obj.optString("website"),
                    obj.optString("facebook"), obj.optString("twitter"), obj.optString("default_meta_id"),
                    obj.optJSONObject("theme"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return station;
    }

    public final StreamSource getCurrentStream()
    {
        return this.streams[this.currentIndex];
    }

    public final void advanceStream()
    {
        // Moves to the next stream and wraps to the first after the last. With three streams the
        // index runs 0, 1, 2, 0.
        for (++this.currentIndex; this.currentIndex >= this.streams.length; this.currentIndex = 0)
        {
        }
    }

    public final boolean equals(final Object obj)
    {
        boolean b = false;
        if (obj != null && obj instanceof Station)
        {
            final Station st = (Station) obj;
            // For each compared text field, a null here matches null or empty there; otherwise the
            // two values must be equal. tel, facebook, twitter, theme and the cursor are not
            // compared. Streams must have the same count and match one by one in order.
            if ((!StringUtils.isNullOrEmpty(this.id) || StringUtils.isNullOrEmpty(st.id)) && (this.id == null || this.id.equals(st.id)) && (!StringUtils.isNullOrEmpty(this.name) || StringUtils.isNullOrEmpty(st.name)) && (this.name == null || this.name.equals(st.name)) && (!StringUtils.isNullOrEmpty(this.website) || StringUtils.isNullOrEmpty(st.website)) && (this.website == null || this.website.equals(st.website)) && (!StringUtils.isNullOrEmpty(this.sms) || StringUtils.isNullOrEmpty(st.sms)) && (this.sms == null || this.sms.equals(st.sms)) && (!StringUtils.isNullOrEmpty(this.email) || StringUtils.isNullOrEmpty(st.email)) && (this.email == null || this.email.equals(st.email)) && (!StringUtils.isNullOrEmpty(this.description) || StringUtils.isNullOrEmpty(st.description)) && (this.description == null || this.description.equals(st.description)) && (!StringUtils.isNullOrEmpty(this.logo) || StringUtils.isNullOrEmpty(st.logo)) && (this.logo == null || this.logo.equals(st.logo)) && (!StringUtils.isNullOrEmpty(this.metaUrl) || StringUtils.isNullOrEmpty(st.metaUrl)) && (this.metaUrl == null || this.metaUrl.equals(st.metaUrl)) && (!StringUtils.isNullOrEmpty(this.defaultMetaId) || StringUtils.isNullOrEmpty(st.defaultMetaId)) && (this.defaultMetaId == null || this.defaultMetaId.equals(st.defaultMetaId)) && this.streams.length == st.streams.length)
            {
                for (int i = 0; i < this.streams.length; ++i)
                {
                    if (!this.streams[i].equals(st.streams[i]))
                    {
                        return false;
                    }
                }
                b = true;
            }
        }
        return b;
    }

    public final int hashCode()
    {
        // Equal stations have the same id, where null and empty count as the same.
        return StringUtils.emptyIfNull(this.id).hashCode();
    }

    public final String toString()
    {
        // Clears the shared buffer so each call starts from empty text.
        this.buffer.delete(0, this.buffer.length());
        this.buffer.append("Station::").append(this.id).append(">name[").append(this.name).append("] streams[").append(Arrays.toString(this.streams)).append("] meta[").append(this.metaUrl).append("] tel[").append(this.tel).append("] sms[").append(this.sms).append("] email[").append(this.email).append("] desc[").append(this.description).append("] logo[").append(this.logo).append("] md5[").append(this.logoHash).append("]");
        return this.buffer.toString();
    }
}
