/*
 * Positive-button handler for the share status dialog: it sends the text in the dialog's input
 * field to the chosen social network, together with the view's station and track.
 */
package sg.vallavio.views.share;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import sg.vallavio.app.common.SocialNetwork;

final class PostClickListener implements android.content.DialogInterface.OnClickListener 
{
    final ShareView shareView;
    private final EditText input;
    private final SocialNetwork type;

    PostClickListener(ShareView shareView, EditText t, SocialNetwork type) 
    {
        super();
        this.shareView = shareView;
        this.input = t;
        this.type = type;
    }

    public final void onClick(DialogInterface dialog, int arg1) 
    {
    	// The text is read at click time, so edits made in the dialog are what gets posted.
    	Editable text = input.getText();
        shareView.mainActivity.shareToTarget(type, text.toString(), shareView.station, shareView.track);
    }
}
