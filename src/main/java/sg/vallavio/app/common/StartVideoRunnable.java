package sg.vallavio.app.common;

import android.widget.VideoView;

/**
 * Starts the video and gives it focus so it can receive key events.
 */
final class StartVideoRunnable implements Runnable {
    final RadioactiveActivity activity;
    private final VideoView view;

    StartVideoRunnable(RadioactiveActivity uiactivity, VideoView videoview) {
        activity = uiactivity;
        view = videoview;

    }

    @Override
    public final void run() {
        view.start();
        view.requestFocus();
    }

}
