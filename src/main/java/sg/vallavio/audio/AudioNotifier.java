/*
 * Delivers audio events from players and metadata polling to one listener by posting each event as
 * a runnable on a stored handler. A static session code filters stale senders: callers capture the
 * code when they start, and every notify method except advanceSession drops the event when that
 * code no longer matches the current one. setListener must run before any notification, because
 * every path uses the handler, and the key-based ones also call the listener.
 */
package sg.vallavio.audio;

import android.os.Handler;

import sg.vallavio.app.common.StringKey;

public final class AudioNotifier
{
    /**
     * Starts at 0 and only increases; each increment invalidates every code captured before it.
     */
    protected static long sessionCode;
    protected static AudioEventListener listener;
    protected static Handler handler;

    static
    {
        sessionCode = 0L;
    }

    public static synchronized long getSessionCode()
    {
        return sessionCode;
    }

    /**
     * Example: play reads code 5, a later stop advances the code to 6, and a notifyMetadata(5,
     * ...) still arriving from the old poll is then dropped. A nonzero code here is posted as a
     * core update without any session check.
     */
    public static synchronized void advanceSession(final int code)
    {
        sessionCode += 1L;
        if (code != 0)
            handler.post(new CoreNotice(code, null));
    }

    /**
     * Reports a core update with code 0 and no message, provided the session still matches.
     */
    public static synchronized void notifyStopped(final long code)
    {
        AudioNotifier.notifyCoreUpdate(code, 0, null);
    }

    public static synchronized void notifyForcedShutdown(final long sessionCode, final int code)
    {
        if (sessionCode != AudioNotifier.sessionCode)
            return;
        handler.post(new ForcedShutdownNotice(code));
    }

    private static synchronized void notifyCoreUpdate(final long sessionCode, final int code, final String message)
    {
        if (sessionCode != AudioNotifier.sessionCode)
            return;
        handler.post(new CoreNotice(code, message));
    }

    /**
     * The key is converted to an int by the listener, then handled like any forced shutdown,
     * including the session check.
     */
    public static synchronized void notifyErrorCode(final long sessionCode, final StringKey statusKey)
    {
        AudioNotifier.notifyForcedShutdown(sessionCode, listener.toErrorCode(statusKey));
    }

    public static synchronized void notifyErrorMessage(final long sessionCode, final StringKey statusKey, final String message)
    {
        notifyCoreUpdate(sessionCode, listener.toErrorCode(statusKey), message);
    }

    public static synchronized void notifyMetadata(final long code, final TrackMetadata meta)
    {
        if (code != AudioNotifier.sessionCode)
            return;
        handler.post(new MetadataNotice(meta));
    }

    public static synchronized void setListener(final AudioEventListener listener, final Handler handler)
    {
        AudioNotifier.listener = listener;
        AudioNotifier.handler = handler;
    }

    public static synchronized void notifyBufferFilled(final long code, final int percentage)
    {
        if (code != AudioNotifier.sessionCode)
            return;
        handler.post(new BufferFilledNotice(percentage));
    }

    public static synchronized void notifyStatusCode(final long code, final StringKey statusKey)
    {
        AudioNotifier.notifyCoreUpdate(code, listener.toErrorCode(statusKey), null);
    }
}
