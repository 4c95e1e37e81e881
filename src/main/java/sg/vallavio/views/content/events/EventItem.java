package sg.vallavio.views.content.events;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the "events" array: its title and the entry as given.
 */
public final class EventItem {
	public final String title;
	public final JSONObject json;

	private EventItem(String title, JSONObject json) {
		this.title = title;
		this.json = json;
	}

	/** Throws for an entry without a title; an empty title is rejected with null. */
	public static EventItem parse(JSONObject json) throws JSONException {
		// getString throws JSONException when title is absent.
		final String title = json.getString("title");
		// Callers must skip a null result.
		return title.length() == 0 ? null : new EventItem(title, json);
	}
}
