package sg.vallavio.app.common;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * The rate value 3 is passed straight to OrientationEventListener as its sensor delay.
 */
final class ActivityOrientationListener extends OrientationEventListener {
    final RadioactiveActivity activity;

    ActivityOrientationListener(RadioactiveActivity uiactivity, Context paramString) {
        super(paramString, 3);
        activity = uiactivity;

    }

    @Override
    public final void onOrientationChanged(int paramInt) {
        // The raw angle in degrees, or ORIENTATION_UNKNOWN, is passed straight to the activity.
        activity.applyOrientation(paramInt);
    }

}
