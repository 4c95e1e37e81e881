/*
 * A posted core update holding a code and an optional message. On the handler thread it calls the
 * current listener's onCoreUpdate with both values.
 */
package sg.vallavio.audio;

final class CoreNotice
        extends NotifyBase
{
    private final String message;

    CoreNotice(final int code, final String message)
    {
        super(code);
        this.message = message;
    }

    public final void run()
    {
        AudioNotifier.listener.onCoreUpdate(code, message);
    }

    public final String toString()
    {
        return "Audio::Update::Core>" + code;
    }
}
