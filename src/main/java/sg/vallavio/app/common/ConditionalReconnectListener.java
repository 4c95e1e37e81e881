package sg.vallavio.app.common;

import android.content.DialogInterface;

/**
 * Quits only when the activity is already exiting. Otherwise the click does nothing.
 */
final class ConditionalReconnectListener implements DialogInterface.OnClickListener {
    final RadioactiveActivity activity;

    ConditionalReconnectListener(RadioactiveActivity uiactivity) {
        activity = uiactivity;

    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    	
        boolean flag = activity.exiting;
        if (flag)
            activity.quitApp();
    }

}
