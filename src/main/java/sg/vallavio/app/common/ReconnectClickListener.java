package sg.vallavio.app.common;

import android.content.DialogInterface;

/**
 * The button quits the app unconditionally, unlike ConditionalReconnectListener.
 */
final class ReconnectClickListener implements DialogInterface.OnClickListener {
    final RadioactiveActivity activity;

    ReconnectClickListener(RadioactiveActivity callback) {
        activity = callback;

    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.quitApp();
    }

}
