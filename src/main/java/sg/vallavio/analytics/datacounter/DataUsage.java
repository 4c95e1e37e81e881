/*
 * Holds the day, week and month totals for one data type, which DataCounter adds to and zeroes. It
 * serializes both to JSON, read back by fromJSON under the same four keys, and to a Parcel, where
 * writeToParcel and the Parcel constructor must handle the fields in the same order: type, day,
 * week, month.
 */
package sg.vallavio.analytics.datacounter;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.json.JsonSerializable;
import sg.vallavio.json.JsonUtils;

public class DataUsage implements Parcelable, JsonSerializable {
	
	protected String dataType;
	protected long dataForDay;
	protected long dataForWeek;
	protected long dataForMonth;
	
	public final String getDataType() {
		return dataType;
	}
	
	public final void setDataForDay(long dataForDay) {
		this.dataForDay = dataForDay;
	}
	
	public final long getDataForDay() {
		return dataForDay;
	}
	
	public final void setDataForWeek(long dataForWeek) {
		this.dataForWeek = dataForWeek;
	}
	
	public final long getDataForWeek() {
		return dataForWeek;
	}
	
	public final void setDataForMonth(long dataForMonth) {
		this.dataForMonth = dataForMonth;
	}
	
	public final long getDataForMonth() {
		return dataForMonth;
	}

	@Override
	public JSONObject toJSON() {
		// Starts from the class-name JSON built by JsonUtils, then adds the four fields to it.
		JSONObject json = JsonUtils.toClassNameJson(this);
		try {
			json.put("dataType", dataType);
			json.put("dataForDay", dataForDay);
			json.put("dataForWeek", dataForWeek);
			json.put("dataForMonth", dataForMonth);
			
		} catch(JSONException e) {
			Log.e(RadioactiveApp.logTag, e.getMessage());			
		}
		return json;
	}

	@Override
	public String toString() {
		return toJSON().toString();
	}

	
	/**
	 * New types begin with all three totals at zero.
	 */
	public DataUsage(String dataType) {
		this(dataType, 0, 0, 0);
	}
	
	private DataUsage(String dataType, long dataForDay, long dataForWeek, long dataForMonth) {		
		this.dataType = dataType;
		this.dataForDay = dataForDay;
		this.dataForWeek = dataForWeek;
		this.dataForMonth = dataForMonth;
	}
	
	/**
	 * Read order must match writeToParcel exactly; a mismatch would assign longs to the wrong
	 * period.
	 */
	DataUsage(Parcel source) {
		this.dataType = source.readString();
		this.dataForDay = source.readLong();
		this.dataForWeek = source.readLong();
		this.dataForMonth = source.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dataType);
		dest.writeLong(dataForDay);
		dest.writeLong(dataForWeek);
		dest.writeLong(dataForMonth);
	}
	
	/**
	 * Parcelable requires this static field to rebuild instances; it delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator CREATOR = new DataUsageCreator();
	
	/**
	 * Returns null when any of the four keys is missing or has the wrong type;
	 * DataCounter.fromJSON skips such entries.
	 */
	public static DataUsage fromJSON(JSONObject json) {
		DataUsage j = null;
		try {
			j = new DataUsage(json.getString("dataType"), json.getLong("dataForDay"), json.getLong("dataForWeek"), json.getLong("dataForMonth"));
			
		} catch(JSONException e) {
			Log.e(RadioactiveApp.logTag, e.getMessage());
		}
		return j;
	}
}
