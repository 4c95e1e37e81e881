/*
 * Dialog button handler that quits the application only when the activity is already flagged as
 * exiting; otherwise the click leaves the activity untouched.
 */
package sg.vallavio.app.common;

import android.content.DialogInterface;

final class ConditionalReconnectListener implements DialogInterface.OnClickListener {
    final RadioactiveActivity activity;

    ConditionalReconnectListener(RadioactiveActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	
        if (activity.exiting)
            activity.quitApp();
    }

}
