/*
 * Holds one position of a chart and parses a JSON array of such positions. Each entry's thumbnail
 * is turned into a resolved image cache path through the image proxy at a configured size. A
 * malformed element is logged and skipped without failing the list.
 */
package sg.vallavio.views.schedule.chart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.share.ShareUrlBuilder;

public final class ChartEntry 
{
	public static String logoSmallSizeKey = null;
	
    /**
     * Runs once when the class loads, so the application instance must exist before the first
     * chart entry is built.
     */
    static 
    {
    	logoSmallSizeKey = RadioactiveApp.instance.getStringByName("Chart__logo_small_size");
    }
	
    /* File Name or URL of the Thumbnail Image */
	public final String thumbnail;
	/**
	 * Stays null when no image proxy URL can be built from the thumbnail.
	 */
	public String thumbnailUrl = null;
	/* Title of the Chart entry */
	public final String title;
    /* Artist of the Chart entry */
	public final String artist;
    /* Description of the chart-entry */
	public final String description;
    /* Position of the entry */
	public final int position;
    /* Previous position of the Chart entry */
	public final int previous;
 
	public final String id;
	
	private ChartEntry(String id, String thumbnail, String title, String artist,
            String description, int position, int previous) 
	{ 
		this.id = id;
	    this.thumbnail = thumbnail;
	    
	    // Same proxy-then-cache step as for schedule logos, here with the chart size key; a null
	    // proxy URL leaves thumbnailUrl null.
	    String temp = ShareUrlBuilder.buildImageProxyUrl(this.thumbnail, logoSmallSizeKey);
	    this.thumbnailUrl = (temp!=null)? ImageFileCache.resolveCachePath(temp) : temp;
	    
	    this.title = title;
        this.artist = artist;
        this.description = description;
        this.position = position;
        this.previous = previous;
    }
	
	public static List parseList(JSONArray array) 
	{
        List list = new ArrayList();
        // A null array, as passed for a chart entry without a chart key, gives an empty list.
        if (array!=null)
        {
            for (int i = 0; i < array.length(); i++) 
            {
                // Each element is parsed on its own: with three elements where the second lacks
                // position, the result holds the first and third in their original order.
                try 
                {
                    JSONObject item = array.getJSONObject(i);
                    // Only description may be absent, in which case it becomes an empty string;
                    // every other missing key drops this element.
                    ChartEntry entry = new ChartEntry(
                        item.getString("id"),
                        item.getString("thumbnail"), 
                        item.getString("title"), 
                        item.getString("artist"), 
                        item.optString("description"), 
                        item.getInt("position"), 
                        item.getInt("previous")
                    );
                    list.add(entry);
                } 
                catch (Exception ex) 
                {
                	ex.printStackTrace();
                }
            }
        }
        return list;
    }
}
