/*
 * Handles the result of a Facebook login dialog. When login completes but the session has no
 * Facebook user yet, it requests the "me" profile through a FacebookRequestListener, whose
 * FacebookUserLoadedTask stores the user and then continues. When a user is already stored, it
 * runs the success action, or else posts a FacebookLoginRetryTask that calls shareToFacebook
 * again. A cancel shows a toast and runs the optional cancel action.
 */
package sg.vallavio.app.common;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.FacebookUser;

import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;

final class FacebookLoginListener extends FacebookShareListener {

	/** Action to carry out on successful login. */
	public final Runnable successAction;

	/** Action to carry out when user cancels Login. */
	public final Runnable cancelAction;

	/** Message to share. */
	public final String message;

	FacebookLoginListener(RadioactiveActivity activity, String message, Station station, TrackMetadata track) {
		// With no callbacks, a completed login for a stored user falls through to resharing the
		// message and track.
		this(activity, message, station, track, null, null);
	}

	FacebookLoginListener(RadioactiveActivity activity, String message, Station station, TrackMetadata track, Runnable success, Runnable cancelAction) {
		super(activity, station, track);
		this.message = message;
		this.successAction = success;
		this.cancelAction = cancelAction;
	}

	@Override
	public final void onCancel() {
		Toast.makeText(activity, activity.strings.getText("Share__msg_FBLogInCancel"), Toast.LENGTH_SHORT).show();
		if (cancelAction != null) {
			cancelAction.run();
		}
	}

	@Override
	public final void onComplete(Bundle values) {
		FacebookUser fbUser = AppSession.getInstance().getFacebookUser();
		if (fbUser == null) {
			Toast.makeText(activity, activity.strings.getText("Share__msg_FBLogging"), Toast.LENGTH_SHORT).show();
			activity.facebookRunner.request("me", new FacebookRequestListener(this));
		}
		else if (successAction != null) {
			successAction.run();
		}
		else if (message != null && track != null) {
			activity.handler.post(new FacebookLoginRetryTask(this));
		}
	}

}
