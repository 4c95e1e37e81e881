package sg.vallavio.app.common;

import android.view.MotionEvent;
import android.view.View;

final class PreviousViewTouchListener implements View.OnTouchListener {
    final RadioactiveActivity activity;

    PreviousViewTouchListener(RadioactiveActivity uiactivity) {
        activity = uiactivity;

    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {

        // The touch is consumed only when the activity handles the ad click. Then the media keyed
        // by the splash video's class name is stopped.
        AppSession appsession = AppSession.getInstance();
        boolean flag = activity.handleAdClick(appsession.ad);
        boolean flag1 = false;
        if (flag) {
            activity.stopMedia(activity.splashVideo.getClass().getSimpleName());
            flag1 = true;
        }
        return flag1;

    }

}
