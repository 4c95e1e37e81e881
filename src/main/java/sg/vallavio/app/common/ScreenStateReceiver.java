package sg.vallavio.app.common;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Class ScreenStateReceiver.
 */
final class ScreenStateReceiver extends BroadcastReceiver {
    
	/** The activity. */
	final RadioactiveActivity activity;
	
    /**
     * Instantiates a new ScreenStateReceiver with parent.
     *
     * @param activity the parent
     */
    ScreenStateReceiver(RadioactiveActivity activity) {
		this.activity = activity;
	}
    
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
	public final void onReceive(Context context, Intent intent) {

        // Actions other than the three below leave adsEnabled unchanged.
        if (intent == null || context == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {//screen ON
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // If the screen turns on while still locked, ads stay off until USER_PRESENT arrives.
            if (!km.inKeyguardRestrictedInputMode()) {
                activity.adsEnabled = true;
            }
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {//Screen Off
        	activity.adsEnabled = false;
        }
        else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {// user has unlocked the device
        	activity.adsEnabled = true;
        }
    }

}
