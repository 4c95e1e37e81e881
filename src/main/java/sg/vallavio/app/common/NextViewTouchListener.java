/*
 * Touch handler that treats any touch event as a click on the session's current ad.
 */
package sg.vallavio.app.common;

import android.view.MotionEvent;
import android.view.View;

final class NextViewTouchListener implements View.OnTouchListener {
    final RadioactiveActivity activity;

    NextViewTouchListener(RadioactiveActivity activity) {
        this.activity = activity;

    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled = activity.handleAdClick(AppSession.getInstance().ad);
        // Only when the activity handles the ad click is the callback keyed by the splash ad
        // view's class name released.
        if (handled) {
            activity.releaseCallback(activity.splashAdView.getClass().getSimpleName());
        }
        // Returning the result consumes the touch only when the ad click was handled.
        return handled;
    }

}
