/*
 * Button handler for the vote-failure alert that VoteTask builds; a click simply dismisses that
 * dialog.
 */
package sg.vallavio.app.common;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final VoteTask task;

    DismissDialogListener(VoteTask task) {
        this.task = task;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
