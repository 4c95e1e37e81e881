/*
 * Writes one batch of preference values to SharedPreferences for AppSession.savePrefs, on either a
 * new thread or the caller's thread. Each value's runtime type picks the typed Editor call. The
 * edit is finished with apply() through the reflected method when present, otherwise with
 * commit(). The whole edit happens under owner.prefsLock, so batches from different threads are
 * applied one at a time.
 */
package sg.vallavio.app.common;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class PrefsWriter implements Runnable {
	final AppSession owner;

    private final Map prefValues;
    private final List removedKeys;
    
    PrefsWriter(AppSession owner, Map prefValues) {
    	this.owner = owner;
        this.prefValues = prefValues;
        this.removedKeys = null;
    }

    @Override
    public final void run() {

        synchronized (owner.prefsLock) {
        	
        	SharedPreferences.Editor editor = owner.prefs.edit();

        	if (prefValues!=null) {
        		
            	for (Iterator it = prefValues.entrySet().iterator();
            				it.hasNext(); ) {
        		
            		Map.Entry entry = (Map.Entry) it.next();
            		String key = (String) entry.getKey();
            		Object value = entry.getValue();
            		// A null value goes to putString. A value of any other type, such as a Double,
            		// is skipped without error.
            		if (value instanceof String || value == null) {
            			editor.putString(key, (String) value);
            		} else if (value instanceof Boolean) {
        				editor.putBoolean(key, ((Boolean) value).booleanValue());
            		} else if (value instanceof Integer) {
        				editor.putInt(key, ((Integer) value).intValue());
            		} else if (value instanceof Long) {
        				editor.putLong(key, ((Long) value). longValue());
            		} else if (value instanceof Float) {
            			editor.putFloat(key, ((Float) value).floatValue());
            		}

            	}
        	}
        	
        	// remove the keys scheduled for deletion
        	if (removedKeys!=null) {
	        	for (Iterator it2 = removedKeys.iterator(); it2.hasNext(); ) {
	        		
	        		String key = (String) it2.next();
	        		editor.remove(key);
	        		
	        	}
        	}

        	if (owner.applyMethod == null) {
        		editor.commit();
        	} else {
        		// If the reflective call throws, commit() still stores the batch.
        		try {
        			owner.applyMethod.invoke(editor);
        		} catch (Exception ex) {
        			editor.commit();
        		}
        	}
        }

    }
}
