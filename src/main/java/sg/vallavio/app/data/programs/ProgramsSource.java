/*
 * Builds a list of ScheduleEntry from the "programs" array on each get(), following the same steps
 * as the current-programs source.
 */
package sg.vallavio.app.data.programs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.data.DataSource;
import sg.vallavio.views.schedule.ScheduleEntry;

public final class ProgramsSource implements DataSource {

  protected JSONObject json;
  
  public ProgramsSource(JSONObject json) {
    this.json = json;
  }

  private Object loadPrograms(JSONObject json) {
    this.json = json;

    // Created before the try, so a missing or malformed "programs" key still returns an empty
    // list, never null.
    List<ScheduleEntry> entries = new ArrayList<ScheduleEntry>();
    
    try {
      final JSONArray jsonEntries = this.json.getJSONArray("programs");
      final int count = jsonEntries.length();
      for (int i = 0; i < count; i++) {
        try {
          JSONObject obj = jsonEntries.getJSONObject(i);
          ScheduleEntry item = ScheduleEntry.parse(obj);
          // Entries for which ScheduleEntry.parse returns null are dropped without logging.
          if (item != null) {
            entries.add(item);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } 
    } catch (JSONException e) {
     e.printStackTrace(); 
    }

    return entries;
  }
  
  @Override
  public final Object get() {
    return this.loadPrograms(this.json);
  }
}
