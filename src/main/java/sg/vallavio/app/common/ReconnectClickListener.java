/*
 * Dialog button handler that quits the application unconditionally, unlike
 * ConditionalReconnectListener, which checks the exiting flag first.
 */
package sg.vallavio.app.common;

import android.content.DialogInterface;

final class ReconnectClickListener implements DialogInterface.OnClickListener {
    final RadioactiveActivity activity;

    ReconnectClickListener(RadioactiveActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.quitApp();
    }

}
