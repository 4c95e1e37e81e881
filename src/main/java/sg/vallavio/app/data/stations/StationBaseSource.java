/*
 * Base for the station sources: holds the JSON and a persist flag, and routes get() through
 * resolve(), which subclasses override to parse stations.
 */
package sg.vallavio.app.data.stations;

import org.json.JSONObject;

import sg.vallavio.app.data.DataSource;

public class StationBaseSource implements DataSource {

  protected JSONObject json;
  protected boolean persist = false;
  
  // A leading Boolean parameter selects whether parsed stations are stored in the session
  public StationBaseSource(JSONObject json, Object[] params) {
    this.json = json;
    
    // Any other first element, or an empty array, leaves persist false; a null array throws
    // NullPointerException.
    if (params.length > 0 && params[0] instanceof Boolean) {
      this.persist = (Boolean)params[0];
    }
  }

  @Override
  public final Object get() {
    return this.resolve(this.json, this.persist);
  }

  /**
   * Returns the JSON as-is; a Boolean first argument overwrites persist, and get() passes the
   * stored flag back in so it is kept.
   */
  public Object resolve(JSONObject json, Object... params) {
    if (params.length > 0 && params[0] instanceof Boolean) {
      this.persist = (Boolean)params[0];
    }
    return json;
  }
}
