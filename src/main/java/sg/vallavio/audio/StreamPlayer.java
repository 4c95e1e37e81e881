package sg.vallavio.audio;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.util.ShutdownState;

/**
 * Base for stream players. It stores the expanded stream URL, the session code that its
 * notifications must carry and a shutdown state. die records the log flag in bStopFromUserAction
 * and then requests shutdown. isNotShutdown reports whether no shutdown has been requested yet.
 */
public abstract class StreamPlayer
{
    protected final boolean bStartFromUserAction;
    protected final String streamURL;
    protected final long listenerInstanceCode;
    protected final ShutdownState shutdownState;
    protected boolean bStopFromUserAction;

    protected StreamPlayer(final String streamURL, final long listenerInstanceCode, final boolean bStartFromUserAction)
    {
        // The URL goes through expandTemplate before it is stored, so subclasses only ever see the
        // expanded form.
        this.streamURL = RadioactiveApp.instance.expandTemplate(streamURL);
        this.listenerInstanceCode = listenerInstanceCode;
        shutdownState = new ShutdownState();
        this.bStartFromUserAction = bStartFromUserAction;
    }

    public void die(boolean writeLog)
    {
        bStopFromUserAction = writeLog;
        shutdownState.requestShutdown();
    }

    public boolean isNotShutdown()
    {
        return !shutdownState.isShutdownRequested();
    }
}
