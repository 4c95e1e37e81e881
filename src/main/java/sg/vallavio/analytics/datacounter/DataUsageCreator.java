/*
 * Serves as DataUsage.CREATOR, rebuilding DataUsage objects through the Parcel constructor and
 * allocating arrays of DataUsage.
 */
package sg.vallavio.analytics.datacounter;

import android.os.Parcel;
import android.os.Parcelable;

final class DataUsageCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new DataUsage(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new DataUsage[size];
	}
	
}
