/*
 * Carries a buffer fill percentage to the handler thread and passes it to whichever listener
 * AudioNotifier holds when the notice runs.
 */
package sg.vallavio.audio;

final class BufferFilledNotice
implements Runnable
{
    private final int percent;

    BufferFilledNotice(final int percent)
    {
        super();
        this.percent = percent;
    }

    public final void run()
    {
        AudioNotifier.listener.onBufferFilled(this.percent);
    }

    public final String toString()
    {
        return "Audio::Update::BufferFilled%>" + this.percent;
    }
}
