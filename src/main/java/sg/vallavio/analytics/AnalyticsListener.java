/*
 * Callback contract for analytics events, with one receiver per event kind: app start, view
 * openings, playback start, stop and error, time spent in the app, station contact, metadata
 * sharing and ad display.
 */
package sg.vallavio.analytics;

import android.content.Context;

public interface AnalyticsListener {
	void onStart(Context context);	
	void onViewOpened(String view);
	void onPlaybackStart(String station);
	void onPlaybackError(String station);
	void onAppTimeSpent(long seconds);
	void onPlaybackStop(String station, long duration);
	void onStationContact(String station, String method);
	void onViewOpenedWithMeta(String viewName, String station, String artist, String song);
	void onMetasShare(String appname, String station, String artist, String song); 
	void onAdDisplayed(String adName);
}
