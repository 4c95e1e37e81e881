package sg.vallavio.app.common;

/**
 * Adds a result callback to view events.
 */
public interface ActionViewEventListener extends ViewEventListener {

	/**
	 * Handles a result for the given request code and tag.
	 *
	 * @param requestCode the request code
	 * @param tag the tag
	 */
	void handleResult(int requestCode, String tag);
}
