/*
 * Posted task that starts the given video view and then requests focus for it, so playback begins
 * and the view can receive input.
 */
package sg.vallavio.app.common;

import android.widget.VideoView;

final class StartVideoRunnable implements Runnable {
    final RadioactiveActivity activity;
    private final VideoView view;

    StartVideoRunnable(RadioactiveActivity activity, VideoView view) {
        this.activity = activity;
        this.view = view;

    }

    @Override
    public final void run() {
        view.start();
        view.requestFocus();
    }

}
