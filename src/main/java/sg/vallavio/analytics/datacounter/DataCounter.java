/*
 * Keeps running data-usage totals per resource type for the current day, week and month, and
 * persists them as JSON under the default shared-preferences key "DataCounter". getInstance()
 * loads the stored state once, builds a fresh counter if nothing valid is stored, then zeroes any
 * period whose GMT calendar value has changed. addUsage then adds to all three windows, and save
 * writes the JSON back. Period markers are stored as day of month, week of year and month 1–12, so
 * the reset check only compares equality with today's values.
 */
package sg.vallavio.analytics.datacounter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.json.JsonSerializable;
import sg.vallavio.json.JsonUtils;
import sg.vallavio.util.StringUtils;

public final class DataCounter implements JsonSerializable {
	
	/**
	 * Calendar values, in GMT, of the period the totals currently belong to; they are compared
	 * against today in resetIfPeriodChanged.
	 */
	protected int day;
	protected int week;
	protected int month;
	
	/**
	 * Maps a resource type string to its DataUsage; each entry is created on first addUsage.
	 */
	protected HashMap usageByType;
	
	protected Context context;
	
	protected static DataCounter instance;
	/**
	 * Set once load has run, whether or not stored data was found.
	 */
	public static boolean loaded = false;
	
	@Override
	public final JSONObject toJSON() {
		JSONObject json = JsonUtils.toClassNameJson(this);
		try {
			json.put("day", day);
			json.put("week", week);
			json.put("month", month);
			// Usage is written as an array of DataUsage objects; fromJSON rebuilds the map keyed
			// by each entry's dataType.
			json.put("dataBreakdown", JsonUtils.toJsonValue(usageByType.values()));
			
		} catch(JSONException e) {
			Log.e(RadioactiveApp.logTag, e.getMessage());
		}
		return json;
	}

	@Override
	public final String toString() {
		return toJSON().toString();
	}

	public DataCounter() {
		this(1, 1, 1);
	}
	 
	private DataCounter(int day, int week, int month, HashMap map) {
		this.day = day;
		this.month = month;
		this.week = week;
				
		usageByType = map;
		if (usageByType == null)
			usageByType = new HashMap();
		
		// Without RadioactiveApp.instance the context stays null and save() hands null to
		// PreferenceManager.
		if (RadioactiveApp.instance != null)
			this.context = RadioactiveApp.instance.getApplicationContext();
		
	}
	
	private DataCounter(int day, int week, int month) {
		this(day, week, month, null);
	}
	
	public final DataUsage getUsage(String resourceType) {
		return (DataUsage) usageByType.get(resourceType);
	}
	
	
	// go fetch singleton
	public static DataCounter getInstance() {
		if (instance == null) {
			// Requires RadioactiveApp.instance to be set; load replaces the static instance and
			// returns it.
			instance = DataCounter.load(RadioactiveApp.instance.getApplicationContext());
			
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));			
			int dayAsInt = calendar.get(Calendar.DAY_OF_MONTH);
			int weekAsInt = calendar.get(Calendar.WEEK_OF_YEAR);
			// Calendar.MONTH is zero-based, so adding 1 gives the 1–12 range that is stored.
			int monthAsInt = calendar.get(Calendar.MONTH) + 1;

			// check whether time has passed since the last usage...
			instance.resetIfPeriodChanged(dayAsInt, weekAsInt, monthAsInt);
		}
		
		return instance;
	}
	
	/**
	 * The checks are nested from largest period down: a new month also clears week and day, and a
	 * new week clears day. Each period that is cleared takes its current value.
	 */
	public final synchronized void resetIfPeriodChanged(int current_day, int current_week, int current_month) {
		
		// Example: stored month 5, week 20, day 14, and a call with day 15, week 20, month 5
		// reaches only the last branch, which zeroes the daily totals and sets day to 15.
		if (month != current_month) {
			for(Iterator i = usageByType.values().iterator(); i.hasNext(); ) {
				DataUsage usage = (DataUsage)i.next();
				usage.setDataForMonth(0);
				usage.setDataForWeek(0);
				usage.setDataForDay(0);
			}
			month = current_month;				
			week = current_week;
			day = current_day;
		} else if (week != current_week) {
			for(Iterator i = usageByType.values().iterator(); i.hasNext(); ) {
				DataUsage usage = (DataUsage)i.next();
				usage.setDataForWeek(0);
				usage.setDataForDay(0);
			}
			week = current_week;											
			day = current_day;
		} else if (day != current_day) {
			for(Iterator i = usageByType.values().iterator(); i.hasNext(); ) {
				DataUsage usage = (DataUsage)i.next();
				usage.setDataForDay(0);
			}
			day = current_day;
		}		
	}
	
	/**
	 * Reloads from preferences on every call and replaces the static instance, without running the
	 * period reset.
	 */
	public static DataCounter getInstance(Context context) {
		return DataCounter.load(context);
	}
	
	public final synchronized void addUsage(String resourceType, long dataUsed) {
		// A new type starts at zero in all three windows before the amount is added.
		if (!usageByType.containsKey(resourceType)) {
			usageByType.put(resourceType, new DataUsage(resourceType));
		}
		DataUsage usage = (DataUsage) usageByType.get(resourceType);

		// Every window grows by the same amount, e.g. adding 500 to day 100, week 300, month 900
		// gives 600, 800 and 1400.
		usage.setDataForDay(usage.getDataForDay() + dataUsed);
		usage.setDataForWeek(usage.getDataForWeek() + dataUsed);
		usage.setDataForMonth(usage.getDataForMonth() + dataUsed);
	}
	
	public final void save() {
		String json = toJSON().toString();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String preferenceName = "DataCounter";
        // commit() writes synchronously, replacing the whole stored JSON string.
        settings.edit().putString(preferenceName, json).commit();
	}
	
	private static DataCounter fromJSON(JSONObject json) {
		DataCounter j = null;
		try {
			HashMap map = new HashMap();
			
			// parse usage breakdown
			JSONArray dataBreakdown = json.optJSONArray("dataBreakdown");

			if (dataBreakdown != null) {
				int size = dataBreakdown.length();
				for(int i = 0; i < size; i++) {
			
					JSONObject usageJSON = dataBreakdown.optJSONObject(i);
					if (usageJSON != null) {
						// Entries that fail to parse come back as null and are skipped, so one bad
						// entry doesn't lose the others.
						DataUsage usage = DataUsage.fromJSON(usageJSON);
						if (usage != null) {
							map.put(usage.getDataType(), usage);
						}
					}
				}
				
			}
			// A missing day, week or month key throws here, so j stays null and the fallback below
			// builds a fresh counter.
			j = new DataCounter(json.getInt("day"), json.getInt("week"), json.getInt("month"), map);
			
		} catch(JSONException e) {
			Log.e(RadioactiveApp.logTag, e.getMessage());
		}
		if (j == null) {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));			
			int dayAsInt = calendar.get(Calendar.DAY_OF_MONTH);
			int weekAsInt = calendar.get(Calendar.WEEK_OF_YEAR);
			int monthAsInt = calendar.get(Calendar.MONTH) + 1;
			
			
			// if we had a problem parsing the preferences, start anew
			j = new DataCounter(dayAsInt, weekAsInt, monthAsInt);
		}
		return j;
	}
	
	private static DataCounter load(Context context) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));			
		int dayAsInt = calendar.get(Calendar.DAY_OF_MONTH);
		int weekAsInt = calendar.get(Calendar.WEEK_OF_YEAR);
		int monthAsInt = calendar.get(Calendar.MONTH) + 1;

		// initialise before we try to get preferences so that we have something to return...
		instance = new DataCounter(dayAsInt, weekAsInt, monthAsInt);
		
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        
        String preferenceName = "DataCounter";
        
		String s = settings.getString(preferenceName, null);
		
		// A null or empty stored string leaves the fresh counter in place.
		if (!StringUtils.isNullOrEmpty(s)) {
			try {
				JSONObject json = new JSONObject(s);
				instance = DataCounter.fromJSON(json);				
			} catch(JSONException e) {
				Log.e(RadioactiveApp.logTag, e.getMessage());
			}
		}
		loaded = true;
		return instance;
	}
	
}
