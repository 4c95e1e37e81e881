/*
 * Holds session-wide app state and a preferences layer over the default SharedPreferences. A
 * subclass instance becomes the singleton returned by getInstance. Writes go first into the
 * in-memory pendingPrefs map and are then flushed by a PrefsWriter, so reads through getPref see
 * new values before they reach storage. The constructor restores the favorites cache and a saved
 * FacebookUser, and may start a profile registration that ProfileSentCallback completes.
 * addFavorite ties together a network request, a progress dialog and a ProgressDismissTask
 * timeout, all on the shared handler.
 */
package sg.vallavio.app.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.facebook.android.FacebookUser;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.ads.Ad;
import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;
import sg.vallavio.util.Base64Codec;
import sg.vallavio.util.BooleanUtils;
import sg.vallavio.util.Downloader;
import sg.vallavio.util.Serializer;
import sg.vallavio.util.StringUtils;
import sg.vallavio.views.schedule.ScheduleEntry;

/**
 * The AppSession is used to maintain preferences and other data that
 * might be used throughout the app.
 *
 */

public abstract class AppSession {
	
	/**
	 * The constructor assigns this as its final step, so it stays null until a subclass
	 * constructor has finished.
	 */
	protected static AppSession instance = null;
	
	public static boolean isSupported() {
		return (true);
	}
	
	public static AppSession getInstance() {
		return (instance);
	}
	
	public static Activity activity = null;
	protected static String toastMessage = null;
	public boolean notificationsOn = false;
	public boolean autoPlay = false;
	public Ad ad = null;
	

	
	public JSONObject stationInfo = null;

	public boolean showAds = true;

	public boolean isLive = false;
	
	public FacebookUser facebookUser = null;
	public String twitterUid = null;

	public final HashMap properties = new HashMap();

	protected String defaultStation = null;

	final SharedPreferences prefs;
	/**
	 * Mirror of all stored preferences plus any unflushed writes. getPref reads it before prefs,
	 * so a value passed to savePrefs is visible at once, even while a PrefsWriter thread is still
	 * committing it.
	 */
	final private Map pendingPrefs = Collections.synchronizedMap(new HashMap());
	/**
	 * Monitor that PrefsWriter holds for each edit-and-commit, so batches written from different
	 * threads do not interleave.
	 */
	final Boolean prefsLock = new Boolean(true);
	/**
	 * Null when Editor.apply() cannot be found. savePrefs and PrefsWriter use it to choose between
	 * commit() on a new thread and apply() on the caller's thread.
	 */
	final Method applyMethod;
	final Handler handler;
	
	public final HashMap playlistMap = new HashMap();
	public ScheduleEntry viewController = null;

	protected boolean profileSending = false;
	public HashMap stationsById = new HashMap();
	public Station currentStation = null;
	
	/* -- songs cache, currently only used for favorites -- */
    public final HashMap favorites = new HashMap();
    /**
     * Wall-clock milliseconds of the latest addFavorite that passed its song check; 0 until then.
     */
    public long lastFavoriteTime = 0;
    
	protected AppSession (Activity activity, Handler handler) {
		AppSession.activity = activity;
		AppSession.toastMessage = null;

		this.handler = handler;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(RadioactiveApp.instance);
		
		// SharedPreferences.Editor.apply() is looked up reflectively, as it may be missing
		Method meth = null;
		try {
			meth = SharedPreferences.Editor.class.getMethod("apply");
		} catch (Exception ex) {}
		this.applyMethod = meth;
		// Seeding from getAll() means later getPref calls normally hit this map. They fall back to
		// prefs only for keys never stored or stored as null.
		pendingPrefs.putAll(prefs.getAll());
		
		/* -- query the prefs for favorites cache -- */
	    this.favorites.clear();
	    
        // Favorites are kept as a Base64 string of a serialized Map keyed by song id. They are
        // read here and written by addFavorite directly on the preferences, not through getPref or
        // savePrefs.
        String favoritesStr = PreferenceManager.getDefaultSharedPreferences(RadioactiveApp.instance)
									.getString("songs.favorites", null);
		Object favoritesSer = null;
    	if (favoritesStr != null) {
    		byte bytes[] = Base64Codec.decode(favoritesStr);
    		favoritesSer = Serializer.deserialize(bytes);
    	}
    	if (favoritesSer!=null) {
    		Map favMap = (Map) favoritesSer;
    		this.favorites.putAll(favMap);
    	}
        
        
		// The saved user is a JSON string, and malformed JSON is ignored, leaving facebookUser
		// null. handler is already assigned by this point, which registerFacebookUser needs for
		// its async fetch.
		String fuser = getStringPref ("facebook.user", null);
		if (!StringUtils.isNullOrEmpty(fuser)) {
			try {
				this.facebookUser = new FacebookUser(new JSONObject(fuser));
				registerFacebookUser();
			} catch (JSONException je) {
				// do nothing
			}
		}
		
		this.twitterUid = getStringPref ("twitter.uid", null);
		instance = this;
	}

	/**
	 * The new values go into pendingPrefs before the write so readers see them immediately.
	 * Without apply() the write runs on a new thread using commit(); with apply() it runs on the
	 * caller's thread, since apply() returns before the disk write.
	 */
	private void savePrefs (Map newData) {

		if (newData==null)
			return;

		if (newData != null) {
			pendingPrefs.putAll(newData);
		}
		
		final Runnable prefsWriter = new PrefsWriter(this, newData);
		
		if (applyMethod == null) {
			/* we'll start a new thread for this, rather than to post to
			 * some handler's "queue".
			 */
			new Thread(prefsWriter).start();
		} else {
			prefsWriter.run();
		}

	}
	
	/**
	 * Non-String stored values are converted with toString(). For example, a Boolean true held in
	 * pendingPrefs under the key comes back as "true".
	 */
	public final String getStringPref (String key, String defaultVal) {
		Object obj = getPref(key, defaultVal);
		String result = null;
		if (obj != null) {
			if (obj instanceof String)
				result = (String) obj;
			else
				result = obj.toString();
		}
		return (result);
	}
	
	/**
	 * Looks in pendingPrefs first. On a miss, the type of defaultValue picks the typed
	 * SharedPreferences getter, so Boolean.FALSE leads to getBoolean(key, false). A null default
	 * is treated as a String, and a default of any other type, such as a Double, leaves the result
	 * null.
	 */
	private Object getPref (String key, Object defaultValue) {
		
		Object value = pendingPrefs.get(key);
		
		if (value==null) {
			if (defaultValue instanceof String || defaultValue == null) {
				value = prefs.getString(key, (String) defaultValue);
			} else if (defaultValue instanceof Boolean) {
				value = prefs.getBoolean(key, ((Boolean) defaultValue).
													booleanValue());
			} else if (defaultValue instanceof Integer) {
				value = prefs.getInt(key, ((Integer) defaultValue).
													intValue());
			} else if (defaultValue instanceof Long) {
				value = prefs.getLong(key, ((Long) defaultValue).
													longValue());
			}  else if (defaultValue instanceof Float) {
				value = prefs.getFloat(key, ((Float) defaultValue).
													floatValue());
			} 
			
		}
		
		return (value);		
	}
	
	/**
	 * Stores the choice and also makes it the fallback that getStationOrDefault returns when the
	 * preference is absent.
	 */
	public final void setStation(String station) {
		setPref("player.station", station);
		this.defaultStation = station;
	}	
	
	public final boolean getBoolPref(String key) {
		// A missing key reads as false through the Boolean default passed to getPref.
		return (BooleanUtils.toBoolean(getPref(key, Boolean.valueOf(false))));
	}
	
	public final void setBoolPref (String key, boolean value) {
		savePrefs(Collections.singletonMap(key, Boolean.valueOf(value)));
	}
	
	
	public final void setPref (String key, String value) {
		savePrefs(Collections.singletonMap(key, value));
	}
	
	public final void setFacebookUser(FacebookUser user) {
		facebookUser = user;
		// Both user and its json field must be non-null. The JSON string is what the constructor
		// parses back on the next start.
		setPref ("facebook.user", user.json.toString());
		
		registerFacebookUser();
	}

	public final FacebookUser getFacebookUser() {
		return (facebookUser);
	}

	final public void setMessageId(String messageId) {
		setPref("app.message.id", messageId);
	}
	
	public final String getMessageId() {
		return (getStringPref("app.message.id", null));
	}
	
	public boolean isAvailable() {
		return (true);
	}
	
	/**
	 * Registers Facebook profile with server
	 * by sending request to http://api.stationhub.example/listeners.php
	 */
	public final void registerFacebookUser() {
		
		// profileSending blocks a second request while one is outstanding; ProfileSentCallback
		// clears it when the response arrives.
		if (facebookUser==null || profileSending)
			return;
		
		profileSending = true;
			
		StringBuffer buff = new StringBuffer("http://api.stationhub.example/listeners.php?a=new");
		// The name fields are URL-encoded, while deviceType, deviceId and gender are appended as
		// they are.
		buff.append("&deviceType=").append(RadioactiveApp.instance.getDeviceType()).
			 append("&deviceId=").append(RadioactiveApp.deviceId).
			 append("&f_fbId=").append(StringUtils.urlEncode(facebookUser.id)).
			 append("&f_first_name=").append(StringUtils.urlEncode(facebookUser.firstName)).
			 append("&f_last_name=").append(StringUtils.urlEncode(facebookUser.lastName)).
			 append("&f_gender=").append(facebookUser.gender);
			
			
		Downloader.fetchAsync(buff.toString(), new ProfileSentCallback (this), handler);

	}
	
	public final boolean isProfileSent() {
		return (getBoolPref("facebook.profile-sent"));
	}
	
	/**
	 * With websitePref false this returns the same as getStationId. With true, an absent
	 * preference falls back to defaultStation.
	 */
	public final String getStationOrDefault(boolean websitePref) {
		String stationId = getStringPref("player.station", null);
		if (stationId==null && websitePref) {
			stationId = defaultStation;
		}

		return (stationId);
	}
	
	public final String getStationId() {
		return (getStringPref("player.station", null));
	}
	
	/**
	 * Example: with the preference unset and defaultStation "s1", the lookup key is "s1". If the
	 * preference is an empty string, getStationOrDefault returns that empty string and the result
	 * is null. The result is also null when stationsById has no entry for the id.
	 */
	public final Station getCurrentStation() {
		String stationId = getStringPref("player.station", null);
		if (StringUtils.isNullOrEmpty(stationId)) {
			stationId = getStationOrDefault(true);
		}
		
		return (StringUtils.isNullOrEmpty(stationId) ? null : 
						(Station) stationsById.get(stationId));
	}

	/**
	 * Does nothing for a null song or one without an id. Otherwise it caches the song, shows a
	 * modal progress dialog backed by a 10-second ProgressDismissTask, sends the favadd request
	 * and persists the whole favorites map.
	 */
	public final void addFavorite(String stationId, TrackMetadata song, String messageStr) {
		if (song==null || StringUtils.isNullOrEmpty(song.id))
			return;
		this.favorites.put(song.id, song);
		this.lastFavoriteTime = System.currentTimeMillis();
	    
	    final String songId = song.id;
	    
        // Posted before the dialog is shown. Whichever of this task and FavoriteResultCallback
        // runs first dismisses the dialog, and the other finds progressDialog null.
        handler.postDelayed(favoriteTimeout, 10*1000);
        progressDialog = ProgressDialog.show
      					(AppSession.activity, "", "Processing...", true);
	    // The station id comes from the argument, else from currentStation.id, else from the
	    // stored preference; an empty result is turned into null.
	    if (StringUtils.isNullOrEmpty(stationId))
	    	stationId = (currentStation==null) ? getStringPref("player.station", null) : currentStation.id;

	    stationId = StringUtils.nullIfEmpty(stationId);
	    
	    // Only STATION_ID, ACTION and SONG_ID are filled here; the FB_ID, DEVICE_ID and
	    // DEVICE_TYPE placeholders are left for expandTemplate.
	    String url = 
          "http://api.stationhub.example/listeners.php?a=ACTION&stationId=STATION_ID&fbId=FB_ID&deviceId=DEVICE_ID&deviceType=DEVICE_TYPE&songId=SONG_ID"
	    		.replace("STATION_ID", StringUtils.emptyIfNull(stationId))
	    		.replace("ACTION", "favadd")
	    		.replace("SONG_ID", StringUtils.urlEncode(songId));
	    	    	
	    Downloader.fetchAsync(RadioactiveApp.instance.expandTemplate(url),
	    		new FavoriteResultCallback(this, messageStr), handler);
	    
	    // On each call the whole map is serialized and committed synchronously on this thread, in
	    // the same format the constructor reads back.
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RadioactiveApp.instance);
	    SharedPreferences.Editor editor = prefs.edit();
	    byte [] data = Serializer.serialize(this.favorites);
	    editor.putString("songs.favorites", new String(Base64Codec.encode(data)));
	    editor.commit();
	    
	}
	/**
	 * Shared with FavoriteResultCallback and ProgressDismissTask, which dismiss the dialog and
	 * reset this field to null.
	 */
	ProgressDialog progressDialog = null;
	private final Runnable favoriteTimeout = new ProgressDismissTask(this);

}
