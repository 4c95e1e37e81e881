/*
 * Negative-button handler for the share status dialog; its click does nothing, and the dialog
 * closes itself.
 */
package sg.vallavio.views.share;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener 
{
    final ShareView shareView;

    CancelClickListener(ShareView view) 
    {
        super();
        shareView = view;
    }

    public final void onClick(DialogInterface dialog, int arg1) 
    {
    }
}
