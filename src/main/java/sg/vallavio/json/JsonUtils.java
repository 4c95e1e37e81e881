/*
 * Converts Java values into org.json values, and JSON objects back into plain maps. toJsonValue
 * recurses through arrays, maps and collections. It hands JsonSerializable objects to their own
 * toJSON, turns booleans into 1 or 0 and dates into GMT text, and returns anything it cannot
 * convert unchanged. toMap flattens a JSONObject's top level into string values. toClassNameJson
 * builds a one-key object that names an object's class.
 */
package sg.vallavio.json;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {
	/**
	 * Null becomes the empty string and a Boolean becomes 1 or 0. A Date becomes GMT text, so new
	 * Date(0) gives "1970-01-01 00:00:00". Arrays, maps and collections are converted element by
	 * element through this same method, so nesting at any depth is handled. Unmatched types, and
	 * any exception thrown during conversion, fall through to returning the input object itself.
	 */
	@SuppressWarnings("unchecked")
	public static Object toJsonValue(Object obj) {
		if (obj == null) {
			return "";
		}
		try {
			if (obj instanceof JsonSerializable) {
				return ((JsonSerializable) obj).toJSON();
			} else if (obj instanceof Boolean) {
                return ((Boolean)obj ? 1 : 0);
            } else if (obj instanceof Date) {
                Date d = (Date) obj;
                // The formatter is created per call and set to GMT, so the text does not depend on
                // the device's default time zone.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                return fmt.format (d);
            } else if (obj.getClass().isArray()) {
				JSONArray jarray = new JSONArray();
				for (Object element : (Object[]) obj) {
					jarray.put(toJsonValue(element));
				}
				return jarray;
			} else if (obj instanceof Map) {
				JSONObject jo = new JSONObject();
                for (Object k : ((Map<?, ?>)obj).keySet()) {
                	// One non-String key abandons the whole conversion and returns the original
                	// map, even if some entries were already copied. A map with keys "a" and 1
                	// comes back as the input map, not a JSONObject.
                	if (!(k instanceof String)) {
                		return obj;
                	}
                    jo.put ((String) k, toJsonValue(((Map)obj).get (k)));
                }
                return jo;
            } else if (obj instanceof Collection) {
				JSONArray jarray = new JSONArray();
				Collection values = (Collection) obj;
                for (Object value : values) {
                	jarray.put(toJsonValue(value));
                }
                return jarray;				 
            }
		} catch (Exception e) {
			
		}
		return obj;
	}

    /**
     * Copies top-level keys with optString, so numbers, booleans and nested objects are stored as
     * their text: {"n":1,"b":true} becomes n="1", b="true". A key whose read throws JSONException
     * is skipped, and the rest are still copied.
     */
    public static HashMap toMap(JSONObject jsonObj){
        HashMap<String,String> map = new HashMap<String, String>();
        JSONArray keys = jsonObj.names();
        // an object without keys has no names array
        if (keys == null) {
            return map;
        }
        for(int i=0,l=keys.length();i<l;i++){
        	try {
        		String key = keys.getString(i);
	            map.put(key, jsonObj.optString(key));
        	}
        	catch (JSONException ex) { }
        }
        return map;        
    }
    
    /**
     * Returns {"objClass": simple class name}, so an instance of a class declared as Foo gives
     * {"objClass":"Foo"}. A null argument throws inside the try, and the empty object is returned.
     */
    public static JSONObject toClassNameJson(JsonSerializable serializable) {
    	JSONObject meta = new JSONObject();
    	try {
    		meta.put("objClass", serializable.getClass().getSimpleName());
    	}
    	catch (Exception e) {
    		
    	}
    	return meta;
    }


}
