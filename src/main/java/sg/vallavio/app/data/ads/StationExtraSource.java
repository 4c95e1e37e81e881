/*
 * Returns the "extra" value under the top-level "station" object, recomputed on each get(). A
 * missing key yields null after logging; a "station" value that is not an object throws
 * ClassCastException, which is not caught here.
 */
package sg.vallavio.app.data.ads;

import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.data.DataSource;

public final class StationExtraSource implements DataSource {

  protected JSONObject json;
  
  public StationExtraSource(JSONObject json) {
    this.json = json;
  }
  
  private static Object resolveExtra(JSONObject json) {
    Object extra = null;
    try {
      extra = ((JSONObject) json.get("station")).get("extra");
    } catch (JSONException e) {
     e.printStackTrace(); 
    }
    
    return extra;
  }
  
  @Override
  public final Object get() {
    return StationExtraSource.resolveExtra(this.json);
  }
}
