/*
 * Receives Facebook dialog outcomes for sharing a station or track and turns each one into a
 * runnable posted on the activity's handler, so the follow-up work runs on that handler's thread
 * rather than inside the callback. Success posts a runnable that reads the public station and
 * track fields. Both error callbacks log the message first.
 */
package sg.vallavio.app.common;

import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;

class FacebookShareListener
    implements Facebook.DialogListener
{
    final RadioactiveActivity activity;
    public final TrackMetadata track;
    public final Station station;

    FacebookShareListener(final RadioactiveActivity activity, final Station station, final TrackMetadata track)
    {
        this.activity = activity;
        this.track = track;
        this.station = station;
    }

    /**
     * Cancelling posts nothing, so no share is recorded and no message is shown.
     */
    public void onCancel()
    {
    }

    public void onComplete(Bundle bundle)
    {
        activity.handler.post(new FacebookShareSuccessRunnable(this));
    }

    public void onError(DialogError dialogError)
    {
        Log.d(RadioactiveApp.logTag, dialogError.getMessage());
        activity.handler.post(new ShareAuthErrorToast(this));
    }

    public void onFacebookError(FacebookError facebookError)
    {
        Log.d(RadioactiveApp.logTag, facebookError.getMessage());
        activity.handler.post(new ShareAuthErrorToastTask(this));
    }
}
