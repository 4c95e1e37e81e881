/*
 * A playback failure identified by a string key. MusicPlayer.play throws it for a missing stream
 * or an unrecognized format.
 */
package sg.vallavio.audio;

import sg.vallavio.app.common.StringKey;
import sg.vallavio.util.ResourceMessageException;

public final class PlaybackException extends ResourceMessageException
{
    public PlaybackException(final StringKey message)
    {
        super(message);
    }
}
