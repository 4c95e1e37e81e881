/*
 * Pass-through source whose get() returns the JSON object it was built with, unparsed.
 */
package sg.vallavio.app.data;

import org.json.JSONObject;

public final class DefaultSource implements DataSource {

  protected JSONObject json;

  public DefaultSource(JSONObject json) { 
    this.json = json;
  }
  
  @Override
  public final Object get() {
   return this.json; 
  }
}
