/*
 * Parses the "events" array into a list of EventItem, building a fresh list on each get(). Entries
 * that fail to parse, or for which EventItem.parse returns null, are skipped one at a time, so one
 * bad entry does not drop the rest.
 */
package sg.vallavio.app.data.events;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.data.DataSource;
import sg.vallavio.views.content.events.EventItem;

public final class EventsSource implements DataSource {

  protected JSONObject json;
  
  public EventsSource(JSONObject json) {
    this.json = json;
  }

  private Object loadEvents(JSONObject json) {
    this.json = json;

    // Stays null if "events" is missing or not an array, so callers get null rather than an empty
    // list then.
    List<EventItem> events = null;
    try {
      final JSONArray jsonEvents = json.getJSONArray("events");
      final int count = jsonEvents.length();
      events = new ArrayList<EventItem>();
      for (int i = 0; i < count; i++) {
        // The inner catch is what lets later entries still be read after one entry throws.
        try {            
          final EventItem item = EventItem.parse(jsonEvents.getJSONObject(i));
          if (item != null) {
            events.add(item);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } 
    } catch (JSONException e) {
     e.printStackTrace(); 
    }

    return events;
  }
  
  
  @Override
  public final Object get() {
    return this.loadEvents(this.json);
  }
}
