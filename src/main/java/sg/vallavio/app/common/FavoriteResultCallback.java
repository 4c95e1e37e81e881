/*
 * Completes an addFavorite request. When the response arrives, it shows the caller's message as a
 * short toast if the message is non-empty, then dismisses the session's progress dialog. The
 * response itself is not inspected, so the toast appears whatever the outcome.
 */
package sg.vallavio.app.common;

import android.widget.Toast;

import sg.vallavio.util.NetworkResponse;
import sg.vallavio.util.ResponseListener;
import sg.vallavio.util.StringUtils;

final class FavoriteResultCallback
	implements ResponseListener {

	final AppSession owner;
	private final String message;
	
	FavoriteResultCallback(AppSession owner,
			String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void onResult(NetworkResponse response) {
		
    	if (!StringUtils.isNullOrEmpty(this.message) ) {	
			Toast.makeText (AppSession.activity, this.message, 
					Toast.LENGTH_SHORT).show();
    	}
    	
		// the timeout task may already have dismissed the dialog
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
	}

}
