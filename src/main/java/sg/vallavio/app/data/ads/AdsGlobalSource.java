/*
 * Global ads source that hands its JSON back unchanged from get(); no field is extracted or
 * checked.
 */
package sg.vallavio.app.data.ads;

import org.json.JSONObject;

import sg.vallavio.app.data.DataSource;

public final class AdsGlobalSource implements DataSource {

  protected JSONObject json;

  public AdsGlobalSource(JSONObject json) {
    this.json = json;
  }
  
  @Override
  public final Object get() {
    return this.json;
  }
}
