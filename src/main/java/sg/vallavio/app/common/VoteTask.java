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
 * Sends a vote request in the background and then updates both vote buttons, the pending share id
 * and the callback.
 */
final class VoteTask extends AsyncTask {
    final RadioactiveActivity activity;
    private final ActionViewEventListener callback;
    private final ProgressDialog progressDialog;
    private final int firstViewId;
    private final int secondViewId;
    private final int voteDirection;
    private final Station track;
    private final TrackMetadata trackmeta;


    VoteTask(RadioactiveActivity uiactivity, ProgressDialog progressdialog, int i, int j, int k, Station app,
             TrackMetadata app1, ActionViewEventListener app2) {
        activity = uiactivity;
        progressDialog = progressdialog;
        firstViewId = i;
        secondViewId = j;
        voteDirection = k;
        track = app;
        trackmeta = app1;
        callback = app2;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfParams) {
        // The first parameter must be a String URL template. It is expanded before the request is
        // made.
        return requestVote((String[]) paramArrayOfParams);

    }

    private static Boolean requestVote(String[] arrayOfParams) {
        boolean flag;
        try {
            flag = (Downloader.readResponse((HttpURLConnection) new URL(RadioactiveApp.instance
                    .expandTemplate(arrayOfParams[0])).openConnection(), true)
                    .isSuccessful());
        } catch (IOException ioexception) {

            // Network failures are counted as an unsuccessful vote, so the error dialog is shown
            // instead of a crash.
            ioexception.printStackTrace();
            flag = false;
        }
        return Boolean.valueOf(flag);

    }

    @Override
    protected final void onPostExecute(Object obj) {
        Object obj2 = (Boolean) obj;
        progressDialog.dismiss();
        // On success both vote buttons are disabled so the same track cannot be voted on twice.
        if (((Boolean) obj2).booleanValue()) {
            Object obj1 = activity.findViewById(firstViewId);
            if (obj1 != null)
                ((View) (obj1)).setEnabled(false);
            obj1 = activity.findViewById(secondViewId);
            if (obj1 != null)
                ((View) (obj1)).setEnabled(false);
            Toast.makeText(activity, activity.strings.getText("Player__Voted"), Toast.LENGTH_SHORT).show();
            // The event name is "vote+" when the direction is 1 and "vote-" for any other value.
            // station and track must not be null here.
            activity.playerService.trackEvent(
                    "vote" + (voteDirection == 1 ? "+" : "-"),
                    station.id, track.artist, track.title);
            activity.votedTrackId = track.id;
            if (callback != null)
                callback.handleResult(1, trackmeta.id);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.strings.getText("Player__VoteError")).setCancelable(false)
                    .setPositiveButton(RadioactiveApp.instance.getStringResIdByName("Common__btn_close"),
                            new DismissDialogListener(this));

            obj2 = builder.create();

            ((AlertDialog) (obj2)).show();
        }

    }

}
