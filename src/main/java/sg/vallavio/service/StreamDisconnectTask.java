/*
 * Stops playback on the main handler. It raises the service's stopRequested flag and tells
 * MusicPlayer to stop with the stopped message and the notify choice. It then reports an empty
 * buffer.
 */
package sg.vallavio.service;

import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.StringKey;
import sg.vallavio.audio.MusicPlayer;

final class StreamDisconnectTask implements Runnable {
    final RadioactiveService service;
    public final boolean notify;

    public StreamDisconnectTask(final RadioactiveService service, final boolean notify) {
        this.service = service;
        this.notify = notify;
    }

    @Override
    public final void run() {
        Log.i(RadioactiveApp.logTag, "Stream Disconnect");
        service.stopRequested = true;
        MusicPlayer.stop(RadioactiveApp.instance.getStringResId(StringKey.Audio__Stopped), this.notify);
        service.onBufferFilled(0);
    }
}
