/*
 * Maps a SourceType to the DataSource that reads the given JSON, so callers work through one
 * interface whatever the layout. Only the three station sources receive the extras array; the
 * others take just the JSON. Nothing is parsed here; the work happens when get() is called on the
 * returned source.
 */
package sg.vallavio.app.data;

import org.json.JSONObject;

import sg.vallavio.app.data.ads.AdsGlobalSource;
import sg.vallavio.app.data.ads.CurrentStationExtraSource;
import sg.vallavio.app.data.ads.StationExtraSource;
import sg.vallavio.app.data.events.EventsSource;
import sg.vallavio.app.data.programs.CurrentProgramsSource;
import sg.vallavio.app.data.programs.ProgramsSource;
import sg.vallavio.app.data.stations.StationSource;
import sg.vallavio.app.data.stations.StationsArraySource;
import sg.vallavio.app.data.stations.StationsObjectSource;

public abstract class DataSourceFactory {

  public static DataSource create(SourceType source, JSONObject json, Object[] extras) {
    DataSource ds;
        // A null source makes this switch throw NullPointerException before any case is reached.
        switch (source) {
          case ADSMANAGER_GLOBAL:
            ds = new AdsGlobalSource(json);
            break;
          case ADSMANAGER_STATION:
            ds = new StationExtraSource(json);
            break;
          case ADSMANAGER_STATIONS_DEFAULT:
            ds = new CurrentStationExtraSource(json);
            break;
          case EVENTS_STATIONS_DEFAULT:
            ds = new EventsSource(json);
            break;
          case PROGRAMS_GLOBAL:
            ds = new ProgramsSource(json);
            break;
          case PROGRAMS_STATIONS_DEFAULT:
            // This case yields null, so callers must check the result before calling get().
            ds = null;
            break;
          case PROGRAMS_STATIONS_CURRENT:
            ds = new CurrentProgramsSource(json);
            break;
          case USES_STATION_OBJECT:
            ds = new StationSource(json, extras);
            break;
          case USES_STATIONS_OBJECT:
            ds = new StationsObjectSource(json, extras);
            break;
          case USES_STATIONS_ARRAY:
            ds = new StationsArraySource(json, extras);
            break;
          // Any unlisted type falls back to DefaultSource, which hands the JSON back unchanged.
          default:
            ds = new DefaultSource(json);
            break;
        }
    
    return ds;
  }
}
