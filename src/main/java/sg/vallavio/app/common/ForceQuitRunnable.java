/*
 * Shows an alert announcing a missing network connection, whose only button quits the app through
 * ForceQuitClickListener.
 */
package sg.vallavio.app.common;

import android.app.AlertDialog;
import android.util.Log;

final class ForceQuitRunnable implements Runnable {
    final RadioactiveActivity activity;

    ForceQuitRunnable(RadioactiveActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void run() {
        // Does nothing when the activity is already exiting, so a quit in progress does not get a
        // second dialog.
        if (activity.exiting)
            return;
        activity.cancelSplashTimer();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Because the alert is not cancelable, the back key cannot close it, and OK is the only
        // way out.
        builder.setTitle("Missing Network Connection")
                .setMessage("The application will now exit. Please check your network connection and launch it again.")
                .setCancelable(false)
                .setPositiveButton("OK", new ForceQuitClickListener(this));

        AlertDialog alertdialog = builder.create();

        alertdialog.show();
        Log.w(RadioactiveApp.logTag, "Force Quit the App became unresponsive");
    }

}
