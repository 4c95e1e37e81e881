/*
 * Dialog button handler that dismisses the dialog and then finishes the hosting activity, so
 * pressing the button closes the current screen.
 */
package sg.vallavio.app.common;

import android.content.DialogInterface;

final class DismissAndFinishListener implements DialogInterface.OnClickListener {
    final RadioactiveActivity activity;

    DismissAndFinishListener(RadioactiveActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

}
