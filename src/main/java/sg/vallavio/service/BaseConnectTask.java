/*
 * Base for connect jobs that runs a station through MusicPlayer and reports the outcome to the
 * service. Subclasses choose the station in run() and call connectToStation. That method sets the
 * service's stopRequested flag and asks MusicPlayer to play with the task's autoPlay choice. On
 * success it tells the service the station started; on PlaybackException it logs the error, shows
 * a user message and calls the service's failure handler.
 */
package sg.vallavio.service;

import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.StringKey;
import sg.vallavio.audio.MusicPlayer;
import sg.vallavio.audio.PlaybackException;
import sg.vallavio.audio.Station;
import sg.vallavio.util.StringUtils;

abstract class BaseConnectTask implements Runnable {
    final RadioactiveService service;
    public final boolean autoPlay;

    public BaseConnectTask(final RadioactiveService service, final boolean autoPlay) {
        this.service = service;
        this.autoPlay = autoPlay;
    }

    // CHECKSTYLE:OFF
    protected final void connectToStation(final Station station) {

        // A missing station, or one with no current stream, ends the task quietly and reports no
        // failure.
        if (station == null || station.getCurrentStream() == null) {
            return;
        }
        try {
            service.stopRequested = true;
            MusicPlayer.play(station, this.autoPlay);
            service.onStationStarted(station);
        } catch (final PlaybackException ex) {
            // Log exception
            ex.printStackTrace();
            Log.e(RadioactiveApp.logTag, StringUtils.emptyIfNull(ex.getMessage()));

            // Notify that there is an error
            service.notifyMessage(RadioactiveApp.instance.getStringResId(StringKey.Audio__errConnFailed));
            service.handleConnectionFailure();
        }
    }// CHECKSTYLE:ON
}
