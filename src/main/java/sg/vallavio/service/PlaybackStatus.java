/*
 * Immutable pair of a status code and its message, as stored by PlayerStateHolder.
 */
package sg.vallavio.service;

public final class PlaybackStatus {
    public final String message;
    public final int code;

    public PlaybackStatus(final int code, final String message) {
        super();
        this.code = code;
        this.message = message;
    }
}
