package sg.vallavio.app.common;

import android.content.DialogInterface;

/**
 * Only dismisses the error dialog. The task reference is held but never read.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    final VoteTask task;

    DismissDialogListener(VoteTask votetask) {
        task = votetask;

    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }

}
