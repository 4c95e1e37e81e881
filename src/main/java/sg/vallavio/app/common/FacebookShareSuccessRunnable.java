/*
 * Runs after a Facebook share succeeds. It reports the share through the player service, marks the
 * pending text as posted and shows a short localized confirmation.
 */
package sg.vallavio.app.common;

import android.widget.Toast;

final class FacebookShareSuccessRunnable
implements Runnable
{
    final FacebookShareListener listener;

    FacebookShareSuccessRunnable(final FacebookShareListener listener)
    {
        this.listener = listener;
    }

    public final void run()
    {
        // Without a station nothing is reported. With a track, its artist and title are sent;
        // otherwise the station's name and description fill those two slots.
        if (listener.station != null)
            if (listener.track != null)
                listener.activity.playerService.trackShare("facebook", listener.station.id, listener.track.artist, listener.track.title);
            else
                listener.activity.playerService.trackShare("facebook", listener.station.id, listener.station.name, listener.station.description);
        // Marks the pending share text as posted to Facebook.
        listener.activity.facebookPostedText = listener.activity.pendingShareText;
        Toast.makeText(listener.activity, listener.activity.strings.getText("Share__msg_StatusUpdated"), Toast.LENGTH_SHORT).show();
    }
}
