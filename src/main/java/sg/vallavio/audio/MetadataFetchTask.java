/*
 * Polls a station's metadata URL on a handler. Each run starts one MetadataFetchAsyncTask, and
 * that task's completion posts this task again after a delay. The fields are state shared by both:
 * the last track, which is sent back as lastSongId, the first-result flag, the current delay and
 * the stop flags. requestStop ends the cycle with at most one final fetch.
 */
package sg.vallavio.audio;

import android.os.Handler;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.util.StringUtils;

public final class MetadataFetchTask
        implements Runnable
{
    protected final String metaUrl;
    protected final long listenerInstanceCode;
    protected final boolean newSession;
    protected final Handler handler;
    protected boolean stopping;
    protected boolean firstResult;
    protected int retryDelay;
    protected TrackMetadata lastTrack;
    protected boolean stopRequested;
    protected boolean sendNewFlag;

    public MetadataFetchTask(final Handler handler, final String metaUrl, final long listenerInstanceCode, final boolean newSession)
    {
        this.retryDelay = 10;
        this.lastTrack = null;
        this.stopping = false;
        this.firstResult = true;
        this.sendNewFlag = true;
        this.handler = handler;
        String finalUrl = null;
        // A null or empty base URL leaves metaUrl null, and run then returns at once, so no
        // polling happens.
        if (!StringUtils.isNullOrEmpty(metaUrl))
            finalUrl = metaUrl + "&deviceType=" + "android" + "&deviceId=" + StringUtils.urlEncode(RadioactiveApp.deviceId);
        this.metaUrl = finalUrl;
        this.listenerInstanceCode = listenerInstanceCode;
        this.newSession = newSession;
    }

    public final void requestStop(final boolean writeLog)
    {
        stopRequested = writeLog;
        // Queued runs are removed first and the run is then posted at the front of the queue, so
        // the stopping run is the next thing this task does on the handler.
        handler.removeCallbacks(this);
        stopping = true;
        handler.postAtFrontOfQueue(this);
    }

    public final void run()
    {
        if (StringUtils.isNullOrEmpty(metaUrl))
            return;
        String url = metaUrl;
        if (lastTrack != null && !StringUtils.isNullOrEmpty(lastTrack.id))
            url = url + "&lastSongId=" + StringUtils.urlEncode(lastTrack.id);
        // A new AsyncTask is created for each run, since one instance can only be executed once.
        new MetadataFetchAsyncTask(this).execute(new String[]{url});
    }
}
