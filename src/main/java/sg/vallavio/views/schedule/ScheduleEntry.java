/*
 * Parses one program of the station schedule from JSON into an immutable entry. The template name
 * picks the template type and decides which nested array, if any, is parsed into items. The
 * showtimes become int triples, and the small logo is turned into a resolved image cache path.
 * parse returns null rather than throwing whenever the JSON does not fit.
 */
package sg.vallavio.views.schedule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.share.ShareUrlBuilder;
import sg.vallavio.views.media.MediaItem;
import sg.vallavio.views.schedule.chart.ChartEntry;

/**
 * Contains information of the Entry For the Schedule
 */
public final class ScheduleEntry
{
	public static String logoSmallSizeKey = null;
	
    /**
     * Runs when the class is first loaded, so the application instance must already exist by then;
     * every entry shares this size key.
     */
    static 
    {
    	logoSmallSizeKey = RadioactiveApp.instance.getStringByName("Program__logo_small_size");
    }
	
	/**ID of the program*/
	public final String id;
	/**The Show Times, each as {day, start-time, end-time}*/
	public final List showtimes;
    /**Description of the program*/
	public final String description;
    /**Subtitle of the program*/
	public final String subtitle;
    /**Small Logo of the program*/
	public final String logoSmall;
	
	/**Resolved cache path of the small Logo of the program*/
	public String logoSmallUrl;
    /**Logo of the program*/
	public final String logo;
    /**Template type of the Program*/
	public final TemplateType template;
    /**Extra Information of the program*/
	public final String extraInfo;
	/**Items of the template (chart entries or gallery items), if any*/
	public final Object items; 
	
	private ScheduleEntry(String id, List showtimes, String description, String subtitle,
            String logoSmall, String logo, TemplateType template, String extraInfo, Object items) 
	{
        this.id = id;
        this.showtimes = showtimes;
        this.description = description;
        this.subtitle = subtitle;
        this.logoSmall = logoSmall;
        
        // The small logo is routed through the image proxy at the configured size; when no proxy
        // URL results, logoSmallUrl stays null instead of resolving a cache path.
        String temp = ShareUrlBuilder.buildImageProxyUrl(this.logoSmall, logoSmallSizeKey);
	    this.logoSmallUrl = (temp!=null)? ImageFileCache.resolveCachePath(temp) : temp;
	    
        this.logo = logo;
        this.template = template;
        this.extraInfo = extraInfo;
        this.items = items;
    }
	
	public static ScheduleEntry parse(JSONObject json) 
	{
        try 
        {
            // A missing template key throws here and makes the whole parse return null.
            String t = json.getString("template");
            TemplateType template = null;
            List items = null;
            if ("chart".equals(t)) 
            {
                template = TemplateType.Chart;
                // optJSONArray yields null for a missing chart array, and ChartEntry.parseList
                // turns that into an empty list, so a chart entry still parses.
                items = ChartEntry.parseList(json.optJSONArray("chart"));
            }
            else if ("topic-of-day".equals(t)) 
            {
                template = TemplateType.Topic_of_day;
            }
            else if ("gallery".equals(t)) 
            {
                template = TemplateType.Gallery;
                // Unlike chart, a gallery entry without a gallery array fails as a whole, and
                // parse returns null.
                items = MediaItem.parseList(json.getJSONArray("gallery"));
            }
            else 
            {
                // Any other template name is rejected through the shared catch below.
                throw new Exception("Template type not Specified.");
            }
            
            List showtimes = new ArrayList();
            JSONArray times = json.getJSONArray("showtimes");
            for (int j = 0; j < times.length(); j++) 
            {
                JSONObject st = times.getJSONObject(j);
                // Each showtime is stored as a three-int array in the order day, start-time,
                // end-time; a missing or non-integer field rejects the entire entry.
                showtimes.add(new int[] 
                {
                    st.getInt("day"),
                    st.getInt("start-time"),
                    st.getInt("end-time")
                });
            }
                    
            ScheduleEntry entry = new ScheduleEntry(
                json.getString("id"),
                showtimes,
                json.getString("description"),
                json.optString("subtitle"),
                json.getString("logo-small"),
                json.getString("logo"),
                template,
                json.optString("extra-info"),
                items
           );
           return entry;
        }
        catch (Exception ex) 
        {
            // Every failure, from an unknown template to a missing key, is logged and reported to
            // the caller as a null entry.
            ex.printStackTrace();
            return null;
        }
    }
}
