package sg.vallavio.audio;

import sg.vallavio.app.common.StringKey;

/**
 * Receiver of audio events. Every callback except toErrorCode runs on the handler given to
 * AudioNotifier.setListener.
 */
public interface AudioEventListener
{
    public int toErrorCode(final StringKey p0);

    public void onForcedShutdown(final int p0);

    public void onCoreUpdate(final int p0, final String p1);

    public void onMetadata(final TrackMetadata p0);

    public void onBufferFilled(final int p0);
}
