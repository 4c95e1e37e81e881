/*
 * Broadcast receiver that pauses playback when an outgoing call is placed and resumes it when
 * airplane mode is switched off. Other actions are ignored, as are a null intent, context or
 * action.
 */
package sg.vallavio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class ServiceEventReceiver extends BroadcastReceiver {
    final RadioactiveService service;

    ServiceEventReceiver(final RadioactiveService radioactiveService) {
        this.service = radioactiveService;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent != null && context != null && intent.getAction() != null) {
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                service.pausePlayback();
            }
            else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
                final Bundle extras = intent.getExtras();
                // The state extra is true when airplane mode turns on; getBoolean returns false
                // for a missing key, so playback resumes in that case too.
                final boolean state = extras.getBoolean("state");

                // If Airplane Mode is turned off
                if (Boolean.FALSE.equals(state)) {
                    service.resumePlayback();
                }
            }
        }

    }
}
