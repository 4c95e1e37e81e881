/*
 * A posted metadata event carrying one track. On the handler thread it hands the track to
 * whichever listener AudioNotifier holds at that time.
 */
package sg.vallavio.audio;

final class MetadataNotice
        implements Runnable
{
    private final TrackMetadata track;

    MetadataNotice(final TrackMetadata track)
    {
        super();
        this.track = track;
    }

    public final void run()
    {
        AudioNotifier.listener.onMetadata(track);
    }

    public final String toString()
    {
        return "Audio::Update::Metadata>" + track;
    }
}
