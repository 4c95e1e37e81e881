/*
 * Ends a profile registration: clears profileSending whatever the outcome, and on success stores
 * facebook.profile-sent, which isProfileSent reads.
 */
package sg.vallavio.app.common;

import sg.vallavio.util.NetworkResponse;
import sg.vallavio.util.ResponseListener;

final class ProfileSentCallback
	implements ResponseListener {
	
	final AppSession owner;
	
	ProfileSentCallback(AppSession owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(NetworkResponse response) {
		owner.profileSending = false;
		if (response.isSuccessful()) {
			owner.setBoolPref("facebook.profile-sent", true);
		}
	}
}
