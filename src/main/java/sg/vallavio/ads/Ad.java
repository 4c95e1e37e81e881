/*
 * Holds one advertisement. fromJSON builds it from a config entry and drops entries already past
 * expiry, and toJSON writes the same keys back, play count and last play time included, so history
 * survives a save. The canPlay methods check, in turn, station match, file presence, expiry and
 * start date, a GMT time-of-day window and the gap since the last play. set_played updates that
 * history and reports through the manager field that AdsManager sets on registration.
 * updateFromReference refreshes configuration from a newer copy of the same ad and keeps its
 * history.
 */
package sg.vallavio.ads;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.json.JsonSerializable;
import sg.vallavio.json.JsonUtils;
import sg.vallavio.util.CachedFile;
import sg.vallavio.util.DateUtils;
import sg.vallavio.util.StringUtils;

/**
 * An advertisement loaded from JSON, with its cached media file and play history. Equality goes by
 * id, built from the station and the file's resource id or path, and so does hashCode.
 */
public class Ad implements JsonSerializable {
	public static final String kJSON_type = "type";
	public static final String kJSON_clickthruUrl = "clickthruUrl";
	public static final String kJSON_reportUrl = "reportUrl";
	public static final String kJSON_stationId = "stationId";
	public static final String kJSON_file = "file";
	public static final String kJSON_dateLastPlayed = "dateLastPlayed";
	public static final String kJSON_numTimePlayed = "numTimePlayed";
	public static final String kJSON_frequencySeconds = "frequencySeconds";
	public static final String kJSON_durationSeconds = "durationSeconds";
	public static final String kJSON_expiryDate = "expiryDate";
	public static final String kJSON_startDate = "startDate";
	public static final String kJSON_startTime = "startTime";
	public static final String kJSON_endTime = "endTime";
	public static final String kJSON_priority = "priority";

	public static final int DEFAULT_SPLASH_AD_DURATION_SECONDS = 10;

	public static boolean DEBUG = false;

	private AdType type = null;
	private String stationId = null;
	private String reportUrl = null;
	private String clickthruUrl = null;
	private CachedFile file = null;
	private Date dateLastPlayed = null;
	private long numTimePlayed = 0;	
	private Date startDate = null;
	private Date expiryDate = null;
	/**
	 * Minimum gap in seconds after an ad before it may play again; canPlayNow adds durationSeconds
	 * to it.
	 */
	private int frequencySeconds = 0;
	private int durationSeconds = 0;	//-- how long the advert lasts
	/**
	 * Minutes since midnight GMT, or -1 when there is no daily start bound; endTime works the same
	 * way.
	 */
	private int startTime = -1;
	private int endTime = -1;
	private int priority = 0;
	/**
	 * Derived once in the constructor from station and file, so it stays fixed across
	 * updateFromReference; AdsManager indexes ads by it.
	 */
	public final transient String id;

	/**
	 * Set by AdsManager.registerAd and cleared by deleteAd; set_played reports only while manager
	 * is non-null.
	 */
	public String managerKey = null;
	public AdsManager manager = null;  

	public Ad(AdType type, String stationId, String reportUrl, String clickthruUrl, CachedFile file, int frequencySeconds, Date expiryDate, Date startDate, int startTimeMinutes, int endTimeMinutes, int durationSeconds, int priority) {
		this.type = type;
		// An empty station id is stored as null, so empty and missing both mean the ad plays for
		// every station.
		this.stationId = StringUtils.nullIfEmpty(stationId);
		this.clickthruUrl = RadioactiveApp.instance.expandTemplate(clickthruUrl);
		this.reportUrl = RadioactiveApp.instance.expandTemplate(reportUrl);
		this.file = file;
		this.frequencySeconds = frequencySeconds;
		this.durationSeconds = durationSeconds;
		this.expiryDate = expiryDate;
		this.startDate = startDate;

		this.startTime = startTimeMinutes;
		this.endTime = endTimeMinutes;

		this.priority = priority;

		// file must be non-null here. Example: station "s1" with resource id r and extension mp3
		// gives "RES:s1:r.mp3"; with no station it gives "RES::r.mp3".
		if(this.file.resourceId!=null)
		{
			id = "RES:"+
			StringUtils.emptyIfNull(this.stationId)+
			":"+
			file.resourceId+"."+StringUtils.emptyIfNull(file.extension);
		}
		else
		{
			// Without a resource id the file path is the key, so two ads with the same station and
			// path share one id and count as equal.
			id = "FILE:"+
			StringUtils.emptyIfNull(this.stationId)+
			":"+
			file.getFilePath();
		}
	}

	/*
	 *   startTime and endTime are given as HHMM, e.g. "startTime":652, "endTime":1900
	 */
	public static Ad fromJSON(JSONObject jsonObj) {
		Ad ret = null;

		try {

			Date inExpiryDate = DateUtils.parseDate(jsonObj.optString(kJSON_expiryDate));

			boolean expired = false;

			if (inExpiryDate!=null) {
				// getTimeInMillis is epoch time whatever the zone, so this is plain time left
				// until expiry.
				long timeToExpiryMs = inExpiryDate.getTime() - Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis(); 
				expired = timeToExpiryMs<=0;
			}

			// An ad at or past expiry gives null here, so AdsManager.fromJSON never registers it.
			if (!expired) {
				Date inStartDate = DateUtils.parseDate(jsonObj.optString(kJSON_startDate));

				//-- HHMM converted to minutes in the day
				int startTime = jsonObj.has(kJSON_startTime)? getAdTime(jsonObj.getInt(kJSON_startTime)) : -1 ;

				//-- HHMM converted to minutes in the day
				int endTime = jsonObj.has(kJSON_endTime) ? getAdTime(jsonObj.getInt(kJSON_endTime)):-1;

				// type must name an AdType constant and file must be present, or valueOf or
				// getJSONObject throws and the catch returns null; missing numeric keys default to
				// 0.
				ret = new Ad( AdType.valueOf(jsonObj.getString(kJSON_type)),
						jsonObj.optString(kJSON_stationId),
						jsonObj.optString(kJSON_reportUrl),
						jsonObj.optString(kJSON_clickthruUrl),
						CachedFile.fromJSON(jsonObj.getJSONObject(kJSON_file)),
						jsonObj.optInt(kJSON_frequencySeconds),
						inExpiryDate,
						inStartDate, 
						startTime,
						endTime,
						jsonObj.optInt(kJSON_durationSeconds),
						jsonObj.optInt(kJSON_priority));

				// Play history is restored after construction because the constructor takes no
				// parameters for it.
				ret.dateLastPlayed = DateUtils.parseDate(jsonObj.optString(kJSON_dateLastPlayed));
				ret.numTimePlayed = jsonObj.optLong(kJSON_numTimePlayed);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;

	}

	/**
	 * @param adTime -- TIME in format HHMM (E.g. 19:02)
	 * @return the total number of minutes in the day this time represents e.g. 19:02 -> 1142 minutes in day    
	 */
	private static int getAdTime(int adTime) {
		// Example: 652 gives hours 6 and minutes 52, so 412 minutes.
		int hours = (int) (adTime/100);
		int minutes = adTime - hours*100;
		return hours*60+minutes;

	}
	/**
	 * @param minutes -- minutes in the day, or -1 for none
	 * @return the time as HHMM, e.g. 1142 minutes -> 1902; -1 stays -1
	 */
	private static int toAdTime(int minutes) {
		return minutes / 60 * 100 + minutes % 60;
	}

	/**
	 * @return True ONLY if this ad can be played now for any station
	 */
	public boolean canPlayForAnyStation() {
		boolean canPlay = false;
		if (DEBUG)
			Log.d(RadioactiveApp.logTag,"Can Play For Any Station? "+"Ad:"+this);

		// A missing media file blocks play before any time rule is checked.
		if (!file.isExisting()) {
			if (DEBUG)
				Log.d(RadioactiveApp.logTag,"NO - file doesn't exist" );
			canPlay = false;
		}
		else {
			canPlay = canPlayNow();
		}
		return canPlay;
	}

	/**
	 * @param stationId
	 * @return  True ONLY if this ad is for any station or for this station ID and it can be played now
	 */
	public boolean canPlayForStation(String stationId) {
		boolean canPlay = false;
		if (DEBUG)
			Log.d(RadioactiveApp.logTag,"Can Play For Station? "+stationId+" - Ad:"+this);

		// An ad with no station matches every station id, null included.
		if (StringUtils.isNullOrEmpty(this.stationId) || this.stationId.equals(stationId)) {
			canPlay = canPlayForAnyStation();
		}
		else {
			if (DEBUG)
				Log.d(RadioactiveApp.logTag,"NO - Station Ids do not match" );
		}
		return canPlay;
	}

	/**
	 * Rules run in order: expiry, start date, daily window, then gap since last play; the first
	 * one that fails makes the result false.
	 */
	protected boolean canPlayNow() {
		boolean canPlay = false;
		if (hasExpired()) {
			if (DEBUG)
				Log.d(RadioactiveApp.logTag,"NO - Ad Expired" );
		}
		else {
			Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			long nowMs = gmt.getTimeInMillis();
			if (startDate!=null && nowMs-startDate.getTime() < 0) {
				if (DEBUG)
					Log.d(RadioactiveApp.logTag,"NO - Ad cannot be started" );
			}
			else {
				// Minute of the GMT day. The window is inclusive, so startTime 412 and endTime
				// 1140 allow play from 06:52 through 19:00 GMT.
				long minutesInDay = 60 * gmt.get(Calendar.HOUR_OF_DAY) + gmt.get(Calendar.MINUTE);

				if (startTime>=0 && startTime>minutesInDay) {
					if (DEBUG)
						Log.d(RadioactiveApp.logTag,"NO - before start Time" );
				}
				else if (endTime>=0 && endTime<minutesInDay) {
					if (DEBUG)
						Log.d(RadioactiveApp.logTag,"NO - after end Time" );
				}
				else if (dateLastPlayed == null) {
					canPlay = true;
					if (DEBUG)
						Log.d(RadioactiveApp.logTag,"YES - Never been played" );
				}
				else {
					// Example: frequency 60 and duration 30 need more than 90000 ms since
					// dateLastPlayed.
					long ms = System.currentTimeMillis() - dateLastPlayed.getTime();

					if (ms > (frequencySeconds + durationSeconds)*1000) {
						canPlay = true;
						if (DEBUG)
							Log.d(RadioactiveApp.logTag,"YES - Havent been played in a while" );
					}
					else {
						if (DEBUG)
							Log.d(RadioactiveApp.logTag,"NO - have been played too recently" );
					}
				}
			}
		}
		return canPlay;
	}

	public String clickthruUrl() {
		return clickthruUrl;
	}

	public Date dateLastPlayed() {
		return dateLastPlayed;
	}

	/**
	 * Deletes the media file at once, with none of the delay that AdsManager's deletion list
	 * gives.
	 */
	public boolean deleteFile() {
		return file.deleteFile();
	}

	/**
	 * @return the duration of the ad in seconds
	 */
	public int duration() {
		return this.durationSeconds;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o!=null && o instanceof Ad) {
			Ad ad = (Ad)o;
			ret = this.id.equals(ad.id);
		}
		return ret;
	}

	public CachedFile file() {
		return file;
	}
	
	public int frequencySeconds() { 
		return frequencySeconds;
	}

	/**
	 * An expiry equal to the current millisecond already counts as expired; with no expiry date
	 * the ad never expires.
	 */
	public boolean hasExpired() {
		boolean expired = false;
		if (this.expiryDate!=null) {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			long timeToExpiryMs = this.expiryDate.getTime() - calendar.getTimeInMillis();

			expired = timeToExpiryMs<=0; 
		}

		return expired;
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	public long numTimePlayed() {
		return this.numTimePlayed;
	}

	public int priority() {
		return this.priority;
	}

	public String reportUrl() {
		return reportUrl;
	}

	public void resetNumTimePlayed() {
		numTimePlayed = 0;
	}

	public void set_played() {
		Date now = new Date();
		// A first play counts as one after a long gap, so it is reported.
		long ms_since_last_playing = Long.MAX_VALUE;
		if (dateLastPlayed()!=null) {
			ms_since_last_playing = now.getTime() - dateLastPlayed().getTime();
		}
		// Count and time change on every call, whether or not a report follows.
		numTimePlayed++;
		dateLastPlayed = now;

		//-- only report the ad to the internet if it hasn't been played for more than its durationSeconds duration
		//-- Plus times 1000 to convert to milliseconds
		if (manager!=null && ms_since_last_playing > durationSeconds * 1000) {
			// report_played saves the whole manager and fetches reportUrl. Example: with
			// durationSeconds 30, a play 10 s after the previous one is counted but not reported.
			manager.report_played(this);
		}
	}

	public String stationId() {
		return stationId;
	}

	public long timeLastPlayed() {
		// A never-played ad gives 0, which AdComparator sorts ahead of any real play time.
		return dateLastPlayed == null ? 0 : dateLastPlayed.getTime();
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObj = JsonUtils.toClassNameJson(this);
		try {
			// Play history is written as well, so a save and a load through fromJSON keep play
			// counts and last play time.
			jsonObj.put(kJSON_type, type);
			jsonObj.put(kJSON_stationId, stationId);
			jsonObj.put(kJSON_reportUrl, reportUrl);
			jsonObj.put(kJSON_clickthruUrl, clickthruUrl);
			jsonObj.put(kJSON_file, file.toJSON());
			jsonObj.put(kJSON_dateLastPlayed, JsonUtils.toJsonValue(dateLastPlayed));
			jsonObj.put(kJSON_numTimePlayed, numTimePlayed);
			jsonObj.put(kJSON_frequencySeconds, frequencySeconds);
			jsonObj.put(kJSON_durationSeconds, durationSeconds);
			jsonObj.put(kJSON_expiryDate, JsonUtils.toJsonValue(expiryDate));
			jsonObj.put(kJSON_startDate, JsonUtils.toJsonValue(startDate));
			// startTime and endTime are written back as HHMM, the form fromJSON reads.
			jsonObj.put(kJSON_startTime, JsonUtils.toJsonValue(Integer.valueOf(toAdTime(startTime))));
			jsonObj.put(kJSON_endTime, JsonUtils.toJsonValue(Integer.valueOf(toAdTime(endTime))));
			jsonObj.put(kJSON_priority, JsonUtils.toJsonValue(Integer.valueOf(priority)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;

	}

	@Override
	public String toString() {
		// The debug logs in this class print ads through this, so each such log serializes the
		// whole ad.
		return toJSON().toString();
	}

	public AdType type() {
		return type;
	}

	/**
	 * Copies configuration but keeps dateLastPlayed, numTimePlayed, id, manager and managerKey, so
	 * play history survives a config refresh.
	 */
	public void updateFromReference(Ad ad) {
		type = ad.type;
		expiryDate = ad.expiryDate;
		startDate = ad.startDate; 
		startTime = ad.startTime;
		endTime = ad.endTime;
		priority = ad.priority;
		stationId = ad.stationId;
		reportUrl = ad.reportUrl;
		clickthruUrl = ad.clickthruUrl;

		// When the files are not equal, the old file is deleted from disk right away rather than
		// queued in AdsManager's deletion list.
		if (!file.equals(ad.file)) {
			file.deleteFile();
			file = ad.file;
		}

		frequencySeconds = ad.frequencySeconds;
		durationSeconds = ad.durationSeconds;
	}	

	public enum AdType {
		audio,
		video,
		image
	}
}
