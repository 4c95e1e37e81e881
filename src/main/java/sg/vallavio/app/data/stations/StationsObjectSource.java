/*
 * Reads "stations" as an object keyed by name, parses each value into a Station and returns the
 * parsed ids. Persisting works as in the array source: a logo download when a logo is set, then
 * registration in the session map by id.
 */
package sg.vallavio.app.data.stations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.AppSession;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.audio.Station;
import sg.vallavio.util.StringUtils;

public final class StationsObjectSource extends StationBaseSource {

  public StationsObjectSource(JSONObject json, Object[] extras) {
    super(json, extras);
  }

  @Override
  public final Object resolve(JSONObject json, Object... params) {
    super.resolve(json, params);
    List<String> ids = new ArrayList<String>();
    
    try {
      JSONObject stations = json.getJSONObject("stations");
      // names() returns null for an empty object, which has no stations.
      JSONArray keys = stations.names();

      // Example: {"stations":{}} gives keys null, count 0 and an empty list back.
      int count = keys == null ? 0 : keys.length();
      for (int i = 0; i < count; i++) {
        // Each key is used only to reach its value; the returned id comes from the parsed Station,
        // not from the key.
        JSONObject station = stations.getJSONObject(keys.getString(i));
        Station stationObj = Station.fromJson(station);
        if (stationObj != null) {
          ids.add(stationObj.id);
          if (this.persist) {
            if (!StringUtils.isNullOrEmpty(stationObj.logo)) {
              ((RadioactiveActivity)AppSession.activity).playerService.downloadFile(stationObj.logo, true);
            }
            AppSession.getInstance().stationsById.put(stationObj.id, stationObj);
          }
        }
      }
    } catch (JSONException e) {
      // Any JSON error stops the loop but keeps the ids already collected and any stations already
      // stored.
      e.printStackTrace();
    }

    return ids;
  }
}
