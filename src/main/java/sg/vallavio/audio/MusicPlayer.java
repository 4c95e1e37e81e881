/*
 * Process-wide playback control built from static state guarded by the class lock. It loads the
 * native libraries, starts one stream player for the station's current stream with a metadata poll
 * beside it, and tears both down on stop. Every play first stops the old session, which advances
 * AudioNotifier's session code, so events from the old player and poll are dropped. initialize
 * must run before play, because the metadata poll is posted on the handler it stores.
 */
package sg.vallavio.audio;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.StringKey;
import sg.vallavio.audio.aac.AACStreamPlayer;
import sg.vallavio.audio.mms.MMSStreamPlayer;
import sg.vallavio.audio.nativeplayers.NativeHTTPStreamPlayer;
import sg.vallavio.audio.pcm.PCMPlayerB;

public final class MusicPlayer
{
    public static Handler handler;
    private static Station station;
    private static StreamPlayer player;
    private static MetadataFetchTask metadataTask;
    /**
     * Set to 1 once the BASS library has loaded, otherwise 0. releaseBass frees resources only
     * when it is 1.
     */
    public static int libraryState;

    public static synchronized void releaseBass()
    {
        if (libraryState == 1)
            PCMPlayerB.FreeResources();
    }

    public static synchronized void stop(final int code, final boolean log)
    {
        Log.i(RadioactiveApp.logTag, "MusicPlayer stopping...");
        // The session advances before teardown, so anything the dying player or poll still sends
        // carries a stale code and is ignored.
        AudioNotifier.advanceSession(code);
        if (MusicPlayer.player != null)
        {
            MusicPlayer.player.die(log);
            MusicPlayer.player = null;
        }
        if (MusicPlayer.metadataTask != null)
        {
            // requestStop drops the scheduled polls and posts the final run, which sends the stop
            // report.
            MusicPlayer.metadataTask.requestStop(log);
            MusicPlayer.metadataTask = null;
        }
        Log.i(RadioactiveApp.logTag, "MusicPlayer stopping...DONE");
    }

    /**
     * Stops playback and records the station without starting it.
     */
    public static synchronized void resetStation(final Station station, final boolean log)
    {
        MusicPlayer.stop(0, log);
        MusicPlayer.station = station;
    }

    /**
     * Returns false only when the AAC or MMS library fails to load; the MMS load is skipped when
     * the AAC load fails. BASS is tried only on Gingerbread or later. A BASS failure leaves
     * libraryState at 0 but still returns true.
     */
    public static synchronized boolean initialize(final Handler handler)
    {
        boolean loaded = true;
        MusicPlayer.handler = handler;
        if (AACStreamPlayer.LoadAACLibrary() && MMSStreamPlayer.LoadMMSLibrary())
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                loaded = true;
            else if (PCMPlayerB.LoadBASSLibrary())
                MusicPlayer.libraryState = 1;
            else
            {
                loaded = true;
                MusicPlayer.libraryState = 0;
            }
        }
        else
            loaded = false;
        return loaded;
    }

    public static synchronized Station getStation()
    {
        return MusicPlayer.station;
    }

    public static synchronized void play(final Station newStation, final boolean log) throws PlaybackException
    {
        MusicPlayer.stop(0, log);
        // Read after stop has advanced the session, so the new player and poll are the only
        // senders holding the current code.
        final long code = AudioNotifier.getSessionCode();
        // The station is stored before it is validated, so it stays set even when this method then
        // throws.
        MusicPlayer.station = newStation;
        StreamSource cursor;
        if (newStation != null)
            cursor = newStation.getCurrentStream();
        else
            cursor = null;
        if (newStation == null || cursor == null)
        {
            final PlaybackException err = new PlaybackException(StringKey.Audio__errInvalidStreamUrl);
            Log.e(RadioactiveApp.logTag, "Stream connect Error - invalid stream");
            throw err;
        }
        Log.i(RadioactiveApp.logTag, "Stream connect :" + cursor.url + " of format " + cursor.format);
        AudioNotifier.notifyStatusCode(code, StringKey.Audio__CheckingStream);
        // MMS and MMSH both map to MMSStreamPlayer. A format with no case here throws a decoding
        // error.
        switch (cursor.format)
        {
            case NATIVE_HTTP:
                MusicPlayer.player = new NativeHTTPStreamPlayer(cursor.url, code, log);
                break;
            case AAC:
                MusicPlayer.player = new AACStreamPlayer(cursor.url, code, log);
                break;
            case MMS:
                MusicPlayer.player = new MMSStreamPlayer(cursor.url, code, log);
                break;
            case MMSH:
                MusicPlayer.player = new MMSStreamPlayer(cursor.url, code, log);
                break;
            default:
            {
                final PlaybackException err = new PlaybackException(StringKey.Audio__errDecoding);
                Log.e(RadioactiveApp.logTag, "Stream Format not recognized : " + cursor.url);
                throw err;
            }
        }

        // Stations built by Station.fromJson always have a non-null metaUrl. An empty one still
        // creates a task, and that task does nothing when run.
        if (newStation.metaUrl != null)
        {
            MusicPlayer.metadataTask = new MetadataFetchTask(MusicPlayer.handler, newStation.metaUrl, code, log);
            MusicPlayer.handler.post(MusicPlayer.metadataTask);
        }
    }

    public static synchronized boolean isPlaying()
    {
        // Counts as playing only while a player exists and no shutdown has been requested on it.
        return MusicPlayer.player != null && MusicPlayer.player.isNotShutdown();
    }

    static
    {
        MusicPlayer.station = null;
        MusicPlayer.player = null;
        MusicPlayer.metadataTask = null;
        MusicPlayer.libraryState = 0;
    }
}
