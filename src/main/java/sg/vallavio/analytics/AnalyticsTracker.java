/*
 * Static hub that logs each analytics event and fans it out to every registered listener. start
 * must be called first: it installs the listener set and records the app start time that
 * reportAppTime measures from. Playback is tracked as a single session through currentStation and
 * playbackStartTime. startPlayback closes any open session, and stopPlayback reports the elapsed
 * seconds and clears both fields. All methods are static synchronized, so they share one lock on
 * the class.
 */
package sg.vallavio.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import sg.vallavio.app.common.RadioactiveApp;

public final class AnalyticsTracker {
	
	/**
	 * Empty default, so events reported before start reach no listener.
	 */
	private static Set listeners = new HashSet();

	public static synchronized void reportPlaybackError() {
		// Errors are only reported while a session is open, meaning between startPlayback and
		// stopPlayback.
		if (currentStation != null) {
			Log.i(RadioactiveApp.logTag, "PlaybackError> " + currentStation);
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				((AnalyticsListener) i.next()).onPlaybackError(currentStation);
			}
		}
	}

	/**
	 * Zero means no playback session is open; stopPlayback uses it as its guard.
	 */
	private static long appStartTime = 0;
	private static long playbackStartTime = 0;
	private static String currentStation = null;
	
	public static synchronized void reportAppTime() {		
		// Closes any open session first, so its stop event is sent before the app time.
		stopPlayback();
		long endTime = System.currentTimeMillis();
		// Integer division truncates, e.g. 125900 ms becomes 125 seconds.
		long totalTime = (endTime - appStartTime)/1000;
		Log.i(RadioactiveApp.logTag, "Time spent on App : " + totalTime + "seconds");
		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			((AnalyticsListener)i.next()).onAppTimeSpent(totalTime);
		}
	}
	
	public static synchronized void start(Context context, Set listenersSet) {
		if (listenersSet == null) {			
			listeners = new HashSet();
		} else {
			
			// The caller's set is kept by reference, so later changes to it change who receives
			// events.
			listeners  = listenersSet;
		}
		appStartTime = System.currentTimeMillis();
		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			((AnalyticsListener)i.next()).onStart(context);
		}
	}
	
	public static synchronized void trackViewOpened(String name) {
		if (name != null) {
			Log.i(RadioactiveApp.logTag, "ViewOpened> " + name);
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				((AnalyticsListener) i.next()).onViewOpened(name);
			}
		}
	}
	
	public static synchronized void trackAdDisplayed (String ad) {
		// Unlike the other tracking methods there is no null check, so a null ad is forwarded as
		// is.
		Log.i(RadioactiveApp.logTag, "AdDisplayed> " + ad);
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((AnalyticsListener) i.next()).onAdDisplayed(ad);
		}
	}
	
	public static synchronized void trackStationContact(String station, String method) {
		if (method != null && station != null) {
			Log.i(RadioactiveApp.logTag, "StationContact> " + method + " - station : " + station);
			for (Iterator i = listeners.iterator(); i.hasNext(); ) {
				((AnalyticsListener)i.next()).onStationContact(station, method);
			}
		}
	}
	
	public static synchronized void trackViewWithMeta(String name, String station, String artist, String song) {
		// Only name and station must be non-null; artist and song may be null and are passed
		// through.
		if (name != null && station != null) {
			Log.i(RadioactiveApp.logTag, "ViewOpened> " + name + " - station : " + station + " artist: " + artist + " title:" + song);
			for (Iterator i = listeners.iterator(); i.hasNext(); ) {
				((AnalyticsListener)i.next()).onViewOpenedWithMeta(name, station, artist, song);
			}
		}
	}
	
	public static synchronized void startPlayback(String station) {		
		if (station != null) {
			// Switching stations ends the old session, which sends a stop for the previous station
			// before the start for the new one.
			stopPlayback();
			currentStation = station;
			playbackStartTime = System.currentTimeMillis();
			Log.i(RadioactiveApp.logTag, "PlaybackStart> " + station);
			for (Iterator i = listeners.iterator(); i.hasNext(); ) {
				((AnalyticsListener)i.next()).onPlaybackStart(station);
			}		
		}
	}
	
	public static synchronized void trackMetasShare(String appname, String station, String artist, String song) {
		if (appname != null && station != null) {
			Log.i(RadioactiveApp.logTag, "ShareMetas> " + appname + " - station : " + station + " artist: " + artist + " title:" + song );
			for (Iterator i = listeners.iterator(); i.hasNext(); ) {
				((AnalyticsListener)i.next()).onMetasShare(appname, station, artist, song);
			}
		}
	}
	
	public static synchronized void stopPlayback() {		
		// The guard makes repeated calls no-ops once the session has been closed.
		if (playbackStartTime != 0) {
			long endTime = System.currentTimeMillis();
			long totalTime = (endTime - playbackStartTime)/1000;
			// Copied before the fields are cleared, so listeners still receive the station that
			// was playing.
			String station = currentStation;
			playbackStartTime = 0;
			currentStation = null;
			Log.i(RadioactiveApp.logTag, "PlaybackStop> " + station + " after " + totalTime + " seconds");
			for (Iterator i = listeners.iterator(); i.hasNext(); ) {
				((AnalyticsListener)i.next()).onPlaybackStop(station, totalTime);
			}
		}		
	}
}
