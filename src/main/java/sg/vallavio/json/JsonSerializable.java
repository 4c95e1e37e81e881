/*
 * Lets an object supply its own JSONObject, which JsonUtils.toJsonValue uses before any other
 * conversion.
 */
package sg.vallavio.json;

import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJSON();
}
