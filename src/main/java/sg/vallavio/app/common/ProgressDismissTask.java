/*
 * Timeout posted by addFavorite. If the progress dialog is still showing, it shows
 * AppSession.toastMessage when non-empty, then dismisses the dialog and clears the field.
 */
package sg.vallavio.app.common;

import android.widget.Toast;

import sg.vallavio.util.StringUtils;

final class ProgressDismissTask implements Runnable {
    
	final AppSession owner;
	
    ProgressDismissTask(AppSession owner) {
    	this.owner = owner;
    }
    
	@Override
	public final void run() {
		if (owner.progressDialog!=null) {
			if (!StringUtils.isNullOrEmpty(AppSession.toastMessage))
				Toast.makeText(AppSession.activity, AppSession.toastMessage, Toast.LENGTH_SHORT).show();
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
	}
	
}
