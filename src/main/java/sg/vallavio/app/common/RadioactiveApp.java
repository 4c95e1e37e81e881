package sg.vallavio.app.common;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.android.FacebookUser;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import sg.vallavio.analytics.AnalyticsReporter;
import sg.vallavio.app.data.SourceType;
import sg.vallavio.util.BooleanUtils;
import sg.vallavio.util.StringUtils;

/**
 * The Class RadioactiveApp.
 */
public abstract class RadioactiveApp extends Application {

	/** The package name, log tag, device id and version name. */
	public static String packageName = null, logTag = "StreamPlayer", deviceId = "unknown", versionName = null;

	/** The device capabilities. */
	public static boolean hasTelephony = false, hasPhoneStatePermission = false

	, isSamsungTablet = false
			/** The is small screen. */
			, isSmallScreen = false, isNormalScreen = false, isLargeScreen = false, isXLargeScreen = false;

	/** The instance. */
	public static RadioactiveApp instance = null;

	/** The display metrics. */
	public static DisplayMetrics displayMetrics = new DisplayMetrics();

	/** The resources. */
	public Resources resources = null;

	/** The analytics trackers. */
	protected Set<AnalyticsReporter> analyticsTrackers = new HashSet<AnalyticsReporter>();

	/** Gets the primary mode. */
	public SourceType getPrimaryMode() {
		// Base builds return NONE; subclasses override to declare which source type they support.
		return SourceType.NONE;
	}

	/** Gets the secondary mode. */
	public SourceType getSecondaryMode() {
		return SourceType.NONE;
	}

	/**
	 * Builds the vote url.
	 * 
	 * @param stationId
	 *            the station id
	 * @param songId
	 *            the song id
	 * @param rating
	 *            the rating
	 * @return the string
	 */
	public static String buildVoteUrl(String stationId, String songId, int rating) {
		// Relies on initialize() having set instance; before that, instance is null and this
		// throws. The ids are appended unencoded.
		StringBuffer sb = new StringBuffer();
		sb.append("http://apps.streamplayer.example/listeners.php?a=vote&deviceType=").append(instance.getDeviceType()).append("&rating=").append(rating).append("&songId=").append(songId).append("&stationId=").append(stationId).append("&deviceId=").append(deviceId);
		return sb.toString();
	}

	/**
	 * Gets the drawable resource id.
	 * 
	 * @param key
	 *            the key
	 * @return the drawable resource id
	 */
	abstract public int getDrawableResId(DrawableKey key);

	/**
	 * Gets the Facebook app id.
	 * 
	 * @return the Facebook app id
	 */
	abstract public String getFacebookAppId();

	/** Gets the config URL. */
	abstract public String getConfigUrl();

	/**
	 * Gets the message.
	 * 
	 * @param key
	 *            the key
	 * @return the message
	 */
	final public String getMessage(StringKey key) {
		// Zero or negative means the subclass has no string for this key, so null is returned
		// instead of letting getString throw.
		int resId = getStringResId(key);
		return resId > 0 ? getString(resId) : null;
	}

	/**
	 * Gets the string resource id.
	 * 
	 * @param key
	 *            the key
	 * @return the string resource id
	 */
	abstract public int getStringResId(StringKey key);

	/** Gets the app key. */
	abstract public String getAppKey();

	/** Gets the Twitter consumer secret. */
	abstract public String getTwitterConsumerSecret();

	/** Gets the Twitter consumer key. */
	abstract public String getTwitterConsumerKey();

	/** Gets the analytics key. */
	abstract public String getAnalyticsKey();

	/** Gets the ads config URL. */
	abstract public String getAdsUrl();

	/** Gets the custom scheme. */
	abstract public String getCustomScheme();

	/**
	 * Gets the configured screen orientation.
	 * 
	 * @return the configured screen orientation
	 */
	public int getConfiguredOrientation() {
		return Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Gets the twitter callback url.
	 * 
	 * @return the twitter callback url
	 */
	public String getTwitterCallbackUrl() {
		return "streamplayer." + getAppKey() + "://twitter";
	}

	/** Gets the main activity class. */
	abstract public Class getMainActivityClass();

	/** Gets the device type. */
	public String getDeviceType() {
		return "android";
	}

	/**
	 * Gets the drawable id.
	 * 
	 * @param drawableName
	 *            the drawable name
	 * @return the drawable id
	 */
	final public int getDrawableId(String drawableName) {
		// Cached lazily so lookups also work when called before initialize() has filled
		// packageName.
		if (resources == null) {
			resources = getResources();
		}
		if (packageName == null) {
			packageName = getPackageName();
		}
		// getIdentifier returns 0 when no drawable of that name exists.
		return resources.getIdentifier(drawableName, "drawable", packageName);
	}

	/**
	 * Gets the id resource id.
	 * 
	 * @param idName
	 *            the id name
	 * @return the id resource id
	 */
	final public int getIdResId(String idName) {
		if (resources == null) {
			resources = getResources();
		}
		if (packageName == null) {
			packageName = getPackageName();
		}
		return resources.getIdentifier(idName, "id", packageName);
	}

	/**
	 * Gets the menu res id.
	 * 
	 * @param menuName
	 *            the menu name
	 * @return the menu res id
	 */
	final public int getMenuResId(String menuName) {
		if (resources == null) {
			resources = getResources();
		}
		if (packageName == null) {
			packageName = getPackageName();
		}
		return resources.getIdentifier(menuName, "menu", packageName);
	}

	/**
	 * Gets the layout res id.
	 * 
	 * @param layoutName
	 *            the layout name
	 * @return the layout res id
	 */
	final public int getLayoutResId(String layoutName) {
		if (resources == null) {
			resources = getResources();
		}
		if (packageName == null) {
			packageName = getPackageName();
		}
		return resources.getIdentifier(layoutName, "layout", packageName);
	}

	/**
	 * Gets the string res id by name.
	 * 
	 * @param resName
	 *            the res name
	 * @return the string res id by name
	 */
	final public int getStringResIdByName(String resName) {
		if (resources == null) {
			resources = getResources();
		}
		if (packageName == null) {
			packageName = getPackageName();
		}
		return resources.getIdentifier(resName, "string", packageName);
	}

	/**
	 * Gets the string by name.
	 * 
	 * @param resName
	 *            the res name
	 * @return the string by name
	 */
	final public String getStringByName(String resName) {
		// Any lookup failure is swallowed and reported as null, the same as a missing resource.
		String result = null;
		try {
			int id = getStringResIdByName(resName);
			result = id == 0 ? null : getString(id);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Expand template.
	 * 
	 * @param template
	 *            the template
	 * @return the string
	 */
	final public String expandTemplate(String template) {
		String result = null;
		if (template != null) {

			// Every missing value becomes an empty string, so each placeholder is always replaced
			// and never left in the output.
			AppSession session = AppSession.getInstance();
			FacebookUser user = (session != null) ? session.getFacebookUser() : null;
			String deviceType = this.getDeviceType();
			String encodedDeviceId = StringUtils.urlEncode(deviceId);

			String fbid = StringUtils.urlEncode((user != null) ? StringUtils.emptyIfNull(user.id) : ""), twitterid = StringUtils.urlEncode(StringUtils.emptyIfNull(session != null ? session.twitterUid : null)), stationId = StringUtils.emptyIfNull(session != null ? AppSession.getInstance().getStationId() : null), app = StringUtils.emptyIfNull(getStringByName("XApp__name")), noads = "0";
			if (session != null) {
				if (session.isAvailable()) {
					noads = "1";
				}
			}
			// versionName is null when the package lookup failed, and String.replace then throws a
			// NullPointerException.
			String version = RadioactiveApp.versionName;
			// Order matters: the underscored and plain forms are each replaced before any shorter
			// token could eat part of them, and APP_VERSION must run before APP, or "APP_VERSION"
			// would become the app name plus "_VERSION".
			result = template.replace("DEVICEID", encodedDeviceId).replace("DEVICE_ID", encodedDeviceId)

			.replace("DEVICETYPE", deviceType).replace("DEVICE_TYPE", deviceType)

			.replace("FBID", fbid).replace("FB_ID", fbid)

			.replace("TWITTERID", twitterid).replace("TWITTER_ID", twitterid)

			.replace("STATION_ID", stationId).replace("STATIONID", stationId)

			.replace("APP_VERSION", version)

			.replace("APP", app)

			.replace("NOADS", noads);

		}
		return result;
	}

	/**
	 * Gets the trackers.
	 * 
	 * @return the trackers
	 */
	final public Set<AnalyticsReporter> getTrackers() {
		// Created on first use, so getAnalyticsKey() is called only once a tracker is needed.
		if (analyticsTrackers.size() == 0) {
			analyticsTrackers.add(new AnalyticsReporter(getAnalyticsKey()));
		}
		return analyticsTrackers;
	}

	/**
	 * Load drawable.
	 * 
	 * @param drawableName
	 *            the drawable name
	 * @return the drawable
	 */
	final public Drawable loadDrawable(String drawableName) {
		Drawable result = null;
		// Returns null when no drawable has that name; a cached bitmap is preferred over the
		// resource drawable.
		int bId = getDrawableId(drawableName);
		if (resources == null) {
			resources = getResources();
		}
		if (bId > 0) {
			Bitmap bmp = ImageFileCache.loadResourceBitmap(bId);
			if (bmp != null) {
				result = new BitmapDrawable(resources, bmp);
			}
			else {
				result = resources.getDrawable(bId);
			}
		}
		return result;
	}

	/**
	 * Load bitmap.
	 * 
	 * @param key
	 *            the key
	 * @return the bitmap
	 */
	final public Bitmap loadBitmap(DrawableKey key) {
		Bitmap bitmap = null;
		// A result of 0 or less means the subclass maps no drawable to this key, and the result is
		// null.
		int id = getDrawableResId(key);
		if (id > 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), id);
		}
		return bitmap;
	}

	/**
	 * Initialize.
	 */
	final public void initialize() {
		packageName = this.getPackageName();
		logTag = packageName;
		// Must be set before later steps and static helpers that read instance.
		instance = this;
		// The sync manager has to exist before CookieManager is used on older platform versions.
		// Session cookies are dropped on every start.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		CookieSyncManager.getInstance().startSync();
		cookieManager.removeExpiredCookie();
		cookieManager.removeSessionCookie();
		ImageFileCache.init(this.getCacheDir(), this);
		String model = Build.MODEL;
		isSamsungTablet = "samsung".equalsIgnoreCase(Build.MANUFACTURER) && model.startsWith("GT-P");
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		int phoneType = telephonyManager.getPhoneType();
		hasTelephony = (phoneType != TelephonyManager.PHONE_TYPE_NONE);

		hasPhoneStatePermission = hasTelephony && PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);

		Configuration config = getResources().getConfiguration();
		// The bits under the mask give the size class, not a pixel width; exactly one flag ends up
		// true for the four known classes.
		int widthBits = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		isSmallScreen = (widthBits == Configuration.SCREENLAYOUT_SIZE_SMALL);
		isNormalScreen = (widthBits == Configuration.SCREENLAYOUT_SIZE_NORMAL);
		isLargeScreen = (widthBits == Configuration.SCREENLAYOUT_SIZE_LARGE);
		isXLargeScreen = (widthBits == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
		}
		catch (PackageManager.NameNotFoundException nnfe) {
			versionName = null;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The id is generated once and persisted, so it stays the same across launches until the
		// app data is cleared.
		String newId = prefs.getString("UID", null);
		if (StringUtils.isNullOrEmpty(newId)) {
			// The "" prefix turns a null ANDROID_ID into the string "null", so hashCode never
			// fails.
			String androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			int deviceHashCode = androidId.hashCode();
			long fromTelephony = 0;
			boolean gotTm = false;
			if (PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String tmDevice = "" + tm.getDeviceId(), tmSerial = "" + tm.getSimSerialNumber();
				// Packs two 32-bit hashes into one long; the device hash fills the high half. The
				// serial hash is masked to the low half, so its sign does not hide the device part.
				fromTelephony = ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL);
				gotTm = true;
			}
			if (!gotTm) {
				WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInf = manager.getConnectionInfo();
				String wlanMac = wifiInf.getMacAddress();
				// When no MAC is available the low half is 0 and the id depends on ANDROID_ID
				// alone.
				long mac = StringUtils.isNullOrEmpty(wlanMac) ? 0 : wlanMac.hashCode();
				fromTelephony = mac;

			}
			// Example: hashes 5 and 7 give "00000000-0000-0005-0000-000000000007".
			UUID uuid = new UUID((long) deviceHashCode, fromTelephony);

			newId = uuid.toString();
			prefs.edit().putString("UID", newId).commit();
		}

		deviceId = newId;
		Log.d(logTag, "Device:" + deviceId);

	}

	/**
	 * Checks if is network available.
	 * 
	 * @return true, if is network available
	 */
	final public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return (activeNetwork != null);
	}

	/**
	 * Loads a native library, falling back to several fixed paths.
	 * 
	 * @param libName
	 *            the library name
	 * @return true, if successful
	 */
	public static boolean loadNativeLibrary(String libName) {
		boolean result = true;
		try {
			System.loadLibrary(libName);
		}
		catch (Throwable t) {
			t.printStackTrace();
			try {
				// Each path is tried only after the one before it fails; false means none of the
				// five attempts loaded.
				System.load("/data/data/" + packageName + "/lib/" + libName + ".so");
			}
			catch (Throwable t2) {
				t2.printStackTrace();
				try {
					System.load("/system/lib/" + libName + ".so");
				}
				catch (Throwable t3) {
					t3.printStackTrace();
					try {
						System.load("/data/" + libName + ".so");
					}
					catch (Throwable t4) {
						t4.printStackTrace();
						try {
							System.load("/data/lib/" + libName + ".so");
						}
						catch (Throwable t5) {
							t5.printStackTrace();
							result = false;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Compare versions.
	 * 
	 * @param a
	 *            the string version a. eg. x.xx.xxx.xxxx
	 * @param b
	 *            the string version b in the same format
	 * @return -1 if a < b, 0 if equals, 1 if a > b
	 */
	public static int compareVersions(String a, String b) {
		int ret = 0;
		// A missing part counts as 0: "1.2" equals "1.2.0" and is older than "1.2.5". Non-numeric
		// parts are converted by BooleanUtils.toInt.
		String[] pA = a.split("\\."), pB = b.split("\\.");
		int max = Math.max(pA.length, pB.length);
		for (int i = 0; i < max; i++) {
			int partA = (i < pA.length) ? BooleanUtils.toInt(pA[i]) : 0, partB = (i < pB.length) ? BooleanUtils.toInt(pB[i]) : 0;
			if (partA != partB) {
				ret = partA > partB ? 1 : -1;
				break;
			}
		}
		return ret;
	}

}
