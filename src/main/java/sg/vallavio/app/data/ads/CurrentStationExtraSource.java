/*
 * Pulls the "extra" value of the app's own station out of the JSON, choosing the lookup path from
 * the app's secondary mode. The work is redone on every get() and reads global app state each
 * time, so the result follows the current mode and app key.
 */
package sg.vallavio.app.data.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.data.DataSource;
import sg.vallavio.app.data.SourceType;

public final class CurrentStationExtraSource implements DataSource {

    protected JSONObject json;
    
    public CurrentStationExtraSource(JSONObject json) {
      this.json = json;
    }

    // The app's secondary mode tells how the stations are laid out in the JSON
    private static Object resolveExtra(JSONObject json) {
      Object extra = null;
      try {
        SourceType secondaryMode = RadioactiveApp.instance.getSecondaryMode();

        // Single-station layout: the extra sits directly under the "station" object.
        if (secondaryMode == SourceType.USES_STATION_OBJECT) {
          extra = json.getJSONObject("station").get("extra");
        }
        else if (secondaryMode == SourceType.USES_STATIONS_OBJECT) {
          // Keyed layout: the app key names the station entry inside the "stations" object.
          extra = json.getJSONObject("stations")
                  .getJSONObject(RadioactiveApp.instance.getAppKey())
                  .get("extra");
        }
        else if (secondaryMode == SourceType.USES_STATIONS_ARRAY) {
          // Array layout: scans in order and returns the first entry whose id equals the app key;
          // with no match, extra stays null.
          JSONArray ar = json.getJSONArray("stations");
          final int length = ar.length();
          for (int i=0;i<length;i++) {
            JSONObject obj = ar.getJSONObject(i);
            if (obj.getString("id").equals(RadioactiveApp.instance.getAppKey())) {
              return obj.get("extra");
            }
          }
        }

      } catch (JSONException e) {
       e.printStackTrace(); 
      }
      
      // Null is also returned when the secondary mode is none of the three station layouts.
      return extra;
    }
    
    @Override
    public final Object get() {
      return CurrentStationExtraSource.resolveExtra(this.json);
    }
}
