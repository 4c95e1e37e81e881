/*
 * Does nothing when clicked, so the contact dialog's OK button only closes it.
 */
package sg.vallavio.views.contact;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
