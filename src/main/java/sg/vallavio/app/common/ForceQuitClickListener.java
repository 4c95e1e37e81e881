/*
 * OK-button handler for the alert built by ForceQuitRunnable; it reaches the activity through that
 * runnable and quits the app.
 */
package sg.vallavio.app.common;

import android.content.DialogInterface;

final class ForceQuitClickListener implements DialogInterface.OnClickListener {
    final ForceQuitRunnable forceQuit;

    ForceQuitClickListener(ForceQuitRunnable runnable) {
        forceQuit = runnable;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        forceQuit.activity.quitApp();
    }

}
