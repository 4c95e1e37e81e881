/*
 * Forwards every orientation reading from the device sensors, sampled at the normal sensor rate,
 * to the hosting activity's applyOrientation, which decides how to react.
 */
package sg.vallavio.app.common;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

final class ActivityOrientationListener extends OrientationEventListener {
    final RadioactiveActivity activity;

    ActivityOrientationListener(RadioactiveActivity activity, Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.activity = activity;

    }

    @Override
    public final void onOrientationChanged(int orientation) {
        activity.applyOrientation(orientation);
    }

}
