/*
 * Callbacks the audio layer makes into the app, plus toErrorCode, which maps a status string key
 * to the int code used in notices.
 */
package sg.vallavio.audio;

import sg.vallavio.app.common.StringKey;

public interface AudioEventListener
{
    public int toErrorCode(final StringKey key);

    public void onForcedShutdown(final int code);

    public void onCoreUpdate(final int code, final String message);

    public void onMetadata(final TrackMetadata meta);

    public void onBufferFilled(final int percentage);
}
