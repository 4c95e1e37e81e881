/*
 * Immutable media entry built only from JSON; parseList turns a JSON array into MediaItem objects
 * and skips any element that fails to parse.
 */
package sg.vallavio.views.media;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MediaItem {
    public final String id;
    public final MediaType mediaType;
    public final String media;
    public final String thumbnail;
    public final String title;
    public final String description;

    private MediaItem(final String id, final MediaType mediaType,
                      final String media, final String thumbnail,
                      final String title, final String description)
    {
        this.id = id;
        this.mediaType = mediaType;
        this.media = media;
        this.thumbnail = thumbnail;
        this.title = title;
        this.description = description;
    }

    /**
     * The array must be non-null, since length() runs outside the try. id, type, media and
     * thumbnail are required, while title and description fall back to optString's default. A
     * failing element is logged and dropped, so three elements where the second has type "Video"
     * yield two items, because valueOf is case-sensitive.
     */
    public static List<MediaItem> parseList(final JSONArray array) {
        final List<MediaItem> list = new ArrayList<MediaItem>();
        final int l = array.length();
        for (int i = 0; i < l; ++i) {
            try {
                final JSONObject o = array.getJSONObject(i);
                final MediaType mt = MediaType.valueOf(o.getString("type"));
                list.add(new MediaItem(o.getString("id"), mt, o.getString("media"),
                                o.getString("thumbnail"), o.optString("title"),
                                o.optString("description")));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }
}
