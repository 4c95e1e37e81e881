/*
 * Maps telephony call states onto the service: an idle line resumes playback, while a ringing or
 * answered call pauses it.
 */
package sg.vallavio.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
    final RadioactiveService service;

    CallStateListener(final RadioactiveService radioactiveService) {
        this.service = radioactiveService;
    }

    @Override
    public final void onCallStateChanged(final int state, final String incomingNumber) {
        // Only the state decides the action, and states outside these three are ignored.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                service.resumePlayback();
            break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                service.pausePlayback();
            break;

            case TelephonyManager.CALL_STATE_RINGING:
                service.pausePlayback();
            break;
        }

    }
}
