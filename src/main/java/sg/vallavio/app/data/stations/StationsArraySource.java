/*
 * Parses each element of the "stations" array into a Station and returns their ids in array order.
 * With persist set, each non-empty logo is downloaded and the station is stored in the session map
 * by id, so a repeated id replaces the earlier entry.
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

public final class StationsArraySource extends StationBaseSource {

  public StationsArraySource(JSONObject json, Object[] extras) {
    super(json, extras);
  }

  @Override
  public final Object resolve(JSONObject json, Object... params) {
    super.resolve(json, params);
    List<String> ids = new ArrayList<String>();
    
    try {
      JSONArray stations = json.getJSONArray("stations");
      int count = stations.length();
      // A JSON error at any element ends the whole loop; ids gathered before it are still
      // returned, and stations already stored stay stored.
      for (int i = 0; i < count; i++) {
        Station station = Station.fromJson(stations.getJSONObject(i));
        if (station != null) {
          ids.add(station.id);
          if (this.persist) {
            if (!StringUtils.isNullOrEmpty(station.logo)) {
              ((RadioactiveActivity)AppSession.activity).playerService.downloadFile(station.logo, true);
            }
            AppSession.getInstance().stationsById.put(station.id, station);
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return ids;
  }
}
