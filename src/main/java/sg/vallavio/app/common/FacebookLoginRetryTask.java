/*
 * Handler task that repeats shareToFacebook with the parent listener's message, station and track.
 */
package sg.vallavio.app.common;

@SuppressWarnings("ucd")
final class FacebookLoginRetryTask implements Runnable {
	final FacebookLoginListener parent;

	FacebookLoginRetryTask(FacebookLoginListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.activity.shareToFacebook(parent.message, parent.station, parent.track);
	}

}
