package sg.vallavio.app.common;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, then finishes the activity, whichever button was pressed.
 */
final class DismissAndFinishListener implements DialogInterface.OnClickListener {
    final RadioactiveActivity activity;

    DismissAndFinishListener(RadioactiveActivity uiactivity) {
        activity = uiactivity;

    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.finish();
    }

}
