/*
 * Runs on the activity's handler after the "me" request succeeds. It shows a logged-in toast,
 * stores the parsed FacebookUser in AppSession, then runs the success action or shares.
 */
package sg.vallavio.app.common;

import android.widget.Toast;

import com.facebook.android.FacebookUser;

import org.json.JSONObject;

@SuppressWarnings("ucd")
final class FacebookUserLoadedTask implements Runnable {
	final FacebookRequestListener parent;
	private final String json;

	FacebookUserLoadedTask(FacebookRequestListener parent, String response) {
		this.parent = parent;
		json = response;
	}

	@Override
	public final void run() {
		try {
			Toast.makeText(parent.parent.activity, parent.parent.activity.strings.getText("Share__msg_FBLoggedIn"), Toast.LENGTH_SHORT).show();
			FacebookUser result = new FacebookUser(new JSONObject(json));
			AppSession.getInstance().setFacebookUser(result);
			if (parent.parent.successAction != null) {
				parent.parent.successAction.run();
			}
			else if (parent.parent.message != null || parent.parent.track != null) {
				parent.parent.activity.shareToFacebook(parent.parent.message, parent.parent.station, parent.parent.track);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
