package sg.vallavio.app.common;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler that routes any touch event to the session's current ad through the activity's
 * handleAdClick.
 */
final class PreviousViewTouchListener implements View.OnTouchListener {
    final RadioactiveActivity activity;

    PreviousViewTouchListener(RadioactiveActivity activity) {
        this.activity = activity;

    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        boolean handled = activity.handleAdClick(AppSession.getInstance().ad);
        // After a handled click, the media keyed by the splash video's class name is stopped, and
        // the touch is consumed.
        if (handled) {
            activity.stopMedia(activity.splashVideo.getClass().getSimpleName());
        }
        return handled;

    }

}
