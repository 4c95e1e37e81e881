/*
 * Parses the single "station" object into a Station and returns a list holding its id, so at most
 * one id. With persist set, it also starts a logo download through the session activity's player
 * service and registers the station by id in the session map.
 */
package sg.vallavio.app.data.stations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.AppSession;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.audio.Station;
import sg.vallavio.util.StringUtils;

public final class StationSource extends StationBaseSource {

  public StationSource(JSONObject json, Object[] extras) {
    super(json, extras);
  }

  @Override
  public final Object resolve(JSONObject json, Object... params) {
    super.resolve(json, params);
    List<String> ids = new ArrayList<String>();
    
    try {
      // Reads this.json, not the json argument; get() passes that same object, so the two match on
      // that path.
      Station station = Station.fromJson(this.json.getJSONObject("station"));
      if (station != null) {
        ids.add(station.id);
        if (this.persist) {
          if (!StringUtils.isNullOrEmpty(station.logo)) {
            ((RadioactiveActivity)AppSession.activity).playerService.downloadFile(station.logo, true);
          }
          AppSession.getInstance().stationsById.put(station.id, station);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return ids;
  }
}
