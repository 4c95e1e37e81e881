package sg.vallavio.analytics;

import android.content.Context;

/**
 * Callbacks arrive while AnalyticsTracker holds its class lock. Durations are whole seconds.
 */
public abstract interface AnalyticsListener {
	public abstract void onStart(Context context);	
	public abstract void onViewOpened(String view);
	public abstract void onPlaybackStart(String station);
	public abstract void onPlaybackError(String station);
	public abstract void onAppTimeSpent(long seconds);
	/**
	 * duration is in seconds, truncated.
	 */
	public abstract void onPlaybackStop(String station, long duration);
	public abstract void onStationContact(String station, String method);
	public abstract void onViewOpenedWithMeta(String viewName, String station, String artist, String song);
	public abstract void onMetasShare(String appname, String mStation, String artist, String song); 
	public abstract void onAdDisplayed(String adName);
}
