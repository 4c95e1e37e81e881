/*
 * Runs the playback service. onCreate sets up the app, data counter, analytics, audio listener,
 * broadcaster, music player, call receivers and watchdog. onDestroy tears these down,
 * disconnecting the stream just before MusicPlayer.releaseBass. Audio events arrive through the
 * AudioEventListener methods and are forwarded to bound clients by the CallbackBroadcaster. Stream
 * play and disconnect run as tasks posted to the static mainHandler. The stopRequested and playing
 * flags decide whether a connection failure retries the next stream URL and whether resumePlayback
 * restarts the stream.
 */
package sg.vallavio.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.CookieSyncManager;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sg.vallavio.analytics.AnalyticsTracker;
import sg.vallavio.analytics.datacounter.DataCounter;
import sg.vallavio.app.common.DrawableKey;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.StringKey;
import sg.vallavio.audio.AudioEventListener;
import sg.vallavio.audio.AudioNotifier;
import sg.vallavio.audio.MusicPlayer;
import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackHistory;
import sg.vallavio.audio.TrackMetadata;
import sg.vallavio.util.StringUtils;

public class RadioactiveService extends Service implements AudioEventListener {

    /**
     * Handler() with no arguments binds to the Looper of the thread that initializes this class.
     * The service's tasks and the audio listener are posted through it.
     */
    public static final Handler mainHandler = new Handler();
    /**
     * Static, and reassigned by every onCreate with a three-thread pool. onDestroy calls
     * shutdownNow on it.
     */
    public static ExecutorService executor;

    /**
     * Created in onCreate; the audio callbacks in this class forward to clients through it.
     */
    CallbackBroadcaster broadcaster;
    /**
     * Posted to mainHandler at the end of onCreate and removed from it in onDestroy.
     */
    ServiceWatchdog watchdog;

    final TrackHistory trackHistory = new TrackHistory();
    /**
     * handleConnectionFailure reads this to choose between retrying and broadcasting a stop.
     * onStationStarted and the stop path both reset it to false.
     */
    boolean stopRequested = false;
    long startTime = 0;

    /**
     * The same binder instance is returned from each onBind call.
     */
    private final RadioactiveServiceStub
            binder = new ServiceBinder(this);

    /**
     * Records that pausePlayback interrupted a playing stream, so resumePlayback knows whether to
     * restart it.
     */
    private boolean playing = false;

    private final BroadcastReceiver
            outgoingCallReceiver = new ServiceEventReceiver(this);

    /**
     * Stays null without phone-state permission; onDestroy checks for that before it stops
     * listening.
     */
    private CallStateListener callStateListener = null;
    
    /**
     * Set to ServiceError.initAudioFailed when MusicPlayer.initialize fails in onCreate; otherwise
     * it stays null.
     */
    protected ServiceError audioState = null;

    /**
     * Maps a string key to its string resource id, which then serves as a numeric error code.
     */
    @Override
    public final int toErrorCode(StringKey key) {
        return RadioactiveApp.instance.getStringResId(key);
    }

    protected final void pausePlayback() {
        // Posts a StreamDisconnectTask only when the player reports that it is playing; playing
        // then stays set through the rest of the call, so that idle resumes the stream.
        if(MusicPlayer.isPlaying()) {
            playing = true;
            mainHandler.post(new StreamDisconnectTask(this, false));
        }
    }

    /**
     * A forced shutdown is passed straight to MusicPlayer.stop, and nothing is broadcast from
     * here.
     */
    @Override public final void onForcedShutdown(int code) {
        MusicPlayer.stop(code, false);
    }

    @Override
    public final void onCoreUpdate(int code, String msg) {
        broadcaster.broadcastError(code, msg);
    }

    /**
     * Non-null metadata is recorded in trackHistory. If it has a cover URL, a FileDownloadLauncher
     * for that URL is posted to mainHandler. The track broadcast runs even when meta is null.
     */
    @Override
    public final void onMetadata(TrackMetadata meta) {
        if (meta != null) {
            trackHistory.add(meta);
            if (meta.coverUrl != null)
                mainHandler.post(new FileDownloadLauncher(this, meta.coverUrl, true, false));
        }
        broadcaster.broadcastTrackInfo(meta);
    }

    /**
     * Clears stopRequested first, so a later connection failure retries instead of stopping. A
     * null station leaves the service out of the foreground and sends no update.
     */
    protected final void onStationStarted(Station st) {
        stopRequested = false;
        if (st != null) {
            ForegroundCompat.startForeground(this, buildNotification(st));
            broadcaster.broadcastStationUpdate(st);
            AnalyticsTracker.startPlayback(st.id);
        }
    }

    /**
     * Acts once per pause: the flag is cleared before StreamPlayTask is posted. A second call, or
     * a call with no earlier pause that found playback, posts nothing.
     */
    protected final void resumePlayback() {
        if(playing) {
             playing = false;
             mainHandler.post(new StreamPlayTask(this, false));
        }
    }

    @Override
    public final void onBufferFilled(int buffer) {
        broadcaster.broadcastStatus(buffer);
    }

    /**
     * Leaves the foreground state, then either retries or stops. With stopRequested false and a
     * current station, it shows the try-next-URL message, advances the stream and posts a
     * StreamPlayTask, with no stop broadcast. With stopRequested false and no station, it sets the
     * flag, and the second block then clears it, broadcasts onStop and reports the stop. If the
     * flag was already true, only the stop path runs.
     */
    protected final void handleConnectionFailure() {
        ForegroundCompat.stopForeground(this);
        if (!stopRequested) {
            Log.d(RadioactiveApp.logTag, "Connection failed, trying next URL");
            AnalyticsTracker.reportPlaybackError();
            final Station st = MusicPlayer.getStation();
            if (st != null) {
            	notifyMessage(((RadioactiveApp)getApplicationContext()).getStringResId(StringKey.Audio__errConnTryNextURL));
                st.advanceStream();
                mainHandler.post(new StreamPlayTask(this, false));
            } else {
                stopRequested = true;
            }
        }
        if (stopRequested) {
            Log.d(RadioactiveApp.logTag, "Stopping playback as requested");
            stopRequested = false;
            broadcaster.broadcastStop();
            AnalyticsTracker.stopPlayback();
        }

    }

    /**
     * Sends a string resource id to clients through the error channel, with no message text.
     */
    public final void notifyMessage(final int code) {
        broadcaster.broadcastError(code, null);
    }

    /**
     * Returns null for a null station. The title is the station name, or the no-name message when
     * the name is null or empty. The notification is ongoing, cannot be cleared by the user, and
     * opens the main activity class when tapped.
     */
    private Notification buildNotification(Station st) {
        Notification notification = null;
        if (st != null){
            String name = StringUtils.isNullOrEmpty(st.name)
                    ? RadioactiveApp.instance.getMessage(StringKey.Service__NotificationNoStationName)
                    : st.name;
            notification = new Notification(RadioactiveApp.instance.getDrawableResId(DrawableKey.service__icon_notify), name, System.currentTimeMillis());
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            Intent intent = new Intent(this, RadioactiveApp.instance.getMainActivityClass());
            // With request code 0 and flags 0, a matching PendingIntent that already exists is
            // returned instead of a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notification.setLatestEventInfo(this, RadioactiveApp.instance.getMessage(StringKey.Service__NotificationMessage), name, pendingIntent);
        }
        return notification;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((RadioactiveApp) getApplicationContext()).initialize();
        // The data counter is checked against the GMT day of month, week of year and 1-based
        // month. Calendar.MONTH counts from 0, so 5 March passes 5, the week number and 3.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        DataCounter.getInstance(this.getApplicationContext())
            .resetIfPeriodChanged(now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.WEEK_OF_YEAR), now.get(Calendar.MONTH) + 1);
        AnalyticsTracker.start(this, RadioactiveApp.instance.getTrackers());
        AudioNotifier.setListener(this, mainHandler);
        broadcaster = new CallbackBroadcaster();
        // A failed initialization does not stop onCreate: it is recorded in audioState, and the
        // rest of the setup still runs.
        if(!MusicPlayer.initialize(mainHandler))
            this.audioState = ServiceError.initAudioFailed;
        executor = Executors.newFixedThreadPool(3);

        // One receiver handles both outgoing calls and airplane-mode changes; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(outgoingCallReceiver, filter);

        if (RadioactiveApp.hasPhoneStatePermission) {
            TelephonyManager telMan = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            callStateListener = new CallStateListener(this);
            telMan.listen(callStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
        }

        // onCreate runs on the service's main thread, so that thread is raised to urgent-audio
        // priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        watchdog = new ServiceWatchdog(this);
        mainHandler.post(watchdog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts running tasks and discards queued ones instead of waiting for
        // them.
        executor.shutdownNow();
        DataCounter.getInstance().save();
        CookieSyncManager.getInstance().stopSync();
        unregisterReceiver(outgoingCallReceiver);
        if (callStateListener != null)
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener,
                android.telephony.PhoneStateListener.LISTEN_NONE);
        AnalyticsTracker.reportAppTime();
        ForegroundCompat.stopForeground(this);
        mainHandler.removeCallbacks(watchdog);
        // run() is called directly rather than posted, so the disconnect finishes before
        // MusicPlayer.releaseBass on the next line.
        new StreamDisconnectTask(this, true).run();
        MusicPlayer.releaseBass();
        Log.i(RadioactiveApp.logTag, "Streamwave Service Shutdown");
    }
}
