package sg.vallavio.app.common;

import android.view.MotionEvent;
import android.view.View;

final class NextViewTouchListener implements View.OnTouchListener {
    final RadioactiveActivity activity;

    NextViewTouchListener(RadioactiveActivity uiactivity) {
        activity = uiactivity;

    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        AppSession appsession = AppSession.getInstance();

        // The touch is consumed only when the ad click is handled. Then the callback keyed by the
        // splash ad view's class name is released.
        boolean flag = activity.handleAdClick(appsession.ad);
        boolean flag1 = false;
        if (flag) {
            activity.releaseCallback(activity.splashAdView.getClass().getSimpleName());
            flag1 = true;
        }
        return flag1;
    }

}
