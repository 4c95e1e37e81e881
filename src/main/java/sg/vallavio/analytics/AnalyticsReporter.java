/*
 * Implements the analytics listener by turning each event into an event name plus a map of string
 * parameters, then passing both to b.a. onStart has to run first, because it stores the context
 * that onAppTimeSpent later passes to b.a; before that the stored context is null. Numbers are
 * turned into strings by concatenation, and null metadata is left out of the map instead of being
 * sent.
 */
package sg.vallavio.analytics;

import android.content.Context;

import com.a.a.b;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsReporter implements AnalyticsListener {
	private final String appKey;
	private Context context;	
	
	public AnalyticsReporter(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * Shortcut for events that carry exactly one parameter.
	 */
	private static void sendEvent(String event, String paramName, String paramValue) {
		b.a(event, createParams(paramName, paramValue));
	}
    
	/**
	 * Raw single-entry map; callers that need more keys add them to the returned map.
	 */
	private static Map createParams(String paramName, String paramValue) {
		Map params = new HashMap();
		params.put(paramName, paramValue);
		return params;
	}
	
	@Override
	public void onAppTimeSpent(long seconds) {
		// Concatenation turns the long into text, so 42 seconds is sent as "42".
		sendEvent("AppTimeSpent", "time", "" + seconds);
		// Uses the context saved by onStart; it stays null if onStart never ran.
		b.a(context);
	}
	@Override
	public void onStationContact(String station, String method) {
		Map params = createParams("method", method);
		params.put("station", station);
	    b.a("Station.Contact", params);
	}
	@Override
	public void onViewOpenedWithMeta(String viewName, String station, String artist, String title) {
		Map params = createParams("view", viewName);
		params.put("station", station);
		// Song is only added when artist is also present, so a title without an artist is dropped.
		if (artist != null) {
			params.put("artist", artist);
			if (title != null)
				params.put("song", title);
		}
       
		b.a();

        b.a("View.OpenWithMeta", params);
	}
	@Override
	public void onMetasShare(String appName, String station, String artist, String title) {
		// A share with missing artist or title produces no event at all.
		if ((artist!= null) && (title != null)) {
			Map params = createParams("method", appName);
	        params.put("station", station);
	        params.put("artist", artist);
	        params.put("song", title);
	        
	        b.a("Metas.Share", params);
		}
	}
	@Override
	public void onPlaybackStart(String station) {
		sendEvent("Station.PlaybackStart", "station", station);
	}
	@Override
	public void onPlaybackStop(String station, long duration) {
		Map params = createParams("station", station);
		params.put("time", "" + duration);
        b.a("Station.PlaybackStop", params);
	}
	@Override
	public void onPlaybackError(String station) {
		sendEvent("Station.PlaybackError", "station", station);
	}
	@Override
	public void onStart(Context context) {
		this.context = context;
		b.a(this.context, appKey);
		b.a();
	}
	@Override
	public void onViewOpened(String name) {
		b.a();
		sendEvent("OpenView", "view", name);
	}
	@Override
	public void onAdDisplayed(String ad) {
		sendEvent("Ad.Displayed", "ad", ad);
	}
}
