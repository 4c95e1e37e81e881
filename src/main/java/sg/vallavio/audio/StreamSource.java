/*
 * One playable stream address with its format and optional content type, parsed from a station's
 * JSON entries. fromJsonArray keeps only the entries that parse, so bad entries are skipped rather
 * than failing the whole list.
 */
package sg.vallavio.audio;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.util.StringUtils;

public final class StreamSource implements Serializable
{
    public final String url;
    public final StreamFormat format;
    public final String contentType;

    private StreamSource(final String url, final StreamFormat format, final String contentType)
    {
        super();
        // Empty text is stored as null, so url and contentType are always either null or
        // non-empty.
        this.url = StringUtils.nullIfEmpty(url);
        this.format = format;
        this.contentType = StringUtils.nullIfEmpty(contentType);
    }

    private static StreamSource fromJson(final JSONObject obj)
    {
        StreamSource src = null;
        try
        {
            // A format name outside StreamFormat makes valueOf throw. The exception is caught here
            // and yields null, just as a missing url or format does.
            src = new StreamSource(obj.getString("url"), StreamFormat.valueOf(obj.getString("format")), obj.optString("contentType"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return src;
    }

    public static StreamSource[] fromJsonArray(final JSONArray arr)
    {
        final ArrayList streams = new ArrayList();
        // An entry that is not an object throws JSONException and is skipped. The result can be
        // empty, and Station's constructor then rejects it.
        for (int i = 0, n = arr.length(); i < n; ++i)
        {
            try
            {
                StreamSource src = fromJson(arr.getJSONObject(i));
                if (src != null)
                {
                    streams.add(src);
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return (StreamSource[]) streams.toArray(new StreamSource[0]);
    }

    public final boolean equals(final Object obj)
    {
        boolean b = false;
        if (obj != null && obj instanceof StreamSource)
        {
            final StreamSource st = (StreamSource) obj;
            // Because url and contentType are never empty, each text check reduces to both null or
            // equal. format must likewise be both null or the same constant.
            if ((!StringUtils.isNullOrEmpty(this.url) || StringUtils.isNullOrEmpty(st.url)) && (this.url == null || this.url.equals(st.url)) && (this.format != null || st.format == null) && (this.format == null || this.format.equals(st.format)) && (!StringUtils.isNullOrEmpty(this.contentType) || StringUtils.isNullOrEmpty(st.contentType)) && (this.contentType == null || this.contentType.equals(st.contentType)))
            {
                b = true;
            }
        }
        return b;
    }

    public final int hashCode()
    {
        // Equal sources have the same url, where null and empty count as the same.
        return StringUtils.emptyIfNull(this.url).hashCode();
    }

    public final String toString()
    {
        return "Music::stream[" + this.url + ":" + this.format + ":" + this.contentType + "]";
    }
}
