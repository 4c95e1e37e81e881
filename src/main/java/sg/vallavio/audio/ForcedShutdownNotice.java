/*
 * A posted forced-shutdown event. When it runs, it passes its code to the listener AudioNotifier
 * holds at that moment.
 */
package sg.vallavio.audio;

final class ForcedShutdownNotice
        extends NotifyBase
{
    ForcedShutdownNotice(final int code)
    {
        super(code);
    }

    public final void run()
    {
        AudioNotifier.listener.onForcedShutdown(code);
    }

    public final String toString()
    {
        return "Audio::Notify::ForcedShutdown>" + code;
    }
}
