/*
 * Runs a track vote off the UI thread: doInBackground expands the first string parameter as a URL
 * template, opens an HTTP connection and reduces the response to a Boolean. onPostExecute then
 * runs on the UI thread and always dismisses the supplied progress dialog first. On success it
 * disables both vote buttons, shows a toast, records a tracking event and stores the voted track
 * id; on failure it shows a non-cancelable error alert.
 */
package sg.vallavio.app.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;
import sg.vallavio.util.Downloader;

/**
 * Sends a vote request in the background and then updates both vote buttons, the voted track id
 * and the callback.
 */
final class VoteTask extends AsyncTask {
    final RadioactiveActivity activity;
    private final ActionViewEventListener callback;
    private final ProgressDialog progressDialog;
    private final int firstViewId;
    private final int secondViewId;
    private final int voteDirection;
    private final Station station;
    private final TrackMetadata track;


    VoteTask(RadioactiveActivity activity, ProgressDialog progressDialog, int firstViewId, int secondViewId, int voteDirection, Station station,
             TrackMetadata track, ActionViewEventListener callback) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.firstViewId = firstViewId;
        this.secondViewId = secondViewId;
        this.voteDirection = voteDirection;
        this.station = station;
        this.track = track;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The cast succeeds only when the array passed to execute is itself a String array; an
        // array created as Object[] fails even if it holds strings.
        return requestVote((String[]) params);

    }

    private static Boolean requestVote(String[] params) {
        boolean success;
        // Any IOException, including a malformed URL or a failed connection or read, becomes false
        // instead of propagating.
        try {
            success = (Downloader.readResponse((HttpURLConnection) new URL(RadioactiveApp.instance
                    .expandTemplate(params[0])).openConnection(), true)
                    .isSuccessful());
        } catch (IOException e) {

            e.printStackTrace();
            success = false;
        }
        return Boolean.valueOf(success);

    }

    @Override
    protected final void onPostExecute(Object result) {
        progressDialog.dismiss();
        if (((Boolean) result).booleanValue()) {
            // Both vote buttons are disabled after a success so that neither can be pressed again;
            // an id with no matching view is skipped.
            View button = activity.findViewById(firstViewId);
            if (button != null)
                button.setEnabled(false);
            button = activity.findViewById(secondViewId);
            if (button != null)
                button.setEnabled(false);
            Toast.makeText(activity, activity.strings.getText("Player__Voted"), Toast.LENGTH_SHORT).show();
            // The event name is "vote+" when the direction is 1 and "vote-" for any other value.
            // station and track must not be null here.
            activity.playerService.trackEvent(
                    "vote" + (voteDirection == 1 ? "+" : "-"),
                    station.id, track.artist, track.title);
            activity.votedTrackId = track.id;
            // The callback receives result code 1 and the same track id that was just stored in
            // votedTrackId.
            if (callback != null)
                callback.handleResult(1, track.id);
        } else {
            // On failure the buttons stay enabled, and the alert's close button only dismisses it.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.strings.getText("Player__VoteError")).setCancelable(false)
                    .setPositiveButton(RadioactiveApp.instance.getStringResIdByName("Common__btn_close"),
                            new DismissDialogListener(this));

            AlertDialog dialog = builder.create();

            dialog.show();
        }

    }

}
