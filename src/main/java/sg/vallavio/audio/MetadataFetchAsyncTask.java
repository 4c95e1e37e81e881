/*
 * Performs one metadata fetch off the main thread for a MetadataFetchTask, then schedules the next
 * poll. It reads and writes the owner's flags and last track from both threads.
 */
package sg.vallavio.audio;

import android.os.AsyncTask;

import sg.vallavio.util.StringUtils;

final class MetadataFetchAsyncTask
        extends AsyncTask
{
    final MetadataFetchTask owner;

    MetadataFetchAsyncTask(final MetadataFetchTask metadataFetchTask) {
        super();
        owner = metadataFetchTask;
    }

    protected final Object doInBackground(final Object... objectParam) {
        // execute is called with a String[], so the varargs array is itself a String[] and this
        // cast succeeds.
        String url = ((String[]) objectParam)[0];
        // The new-session marker can only go out with the first fetch, because the flag is cleared
        // here whether or not it is used.
        if (owner.sendNewFlag) {
            owner.sendNewFlag = false;
            if (owner.newSession) {
                url = url + "&new=1";
            }
        }

        // Once stopping, a fetch happens only when a stop report was requested, and its result is
        // never forwarded to the listener.
        if (owner.stopping) {
            if (!owner.stopRequested) {
                return Boolean.FALSE;
            }
            url = url + "&stop=1";
        }
        final TrackMetadata result = TrackMetadata.parse(url);
        boolean retval = false;

        final TrackMetadata lastResult = owner.lastTrack;
        // No result, or a result equal to the last track, yields FALSE, which makes the next wait
        // shorter.
        if (result == null || lastResult != null && lastResult.equals(result) || result.artist == null || result.title == null) {
            return Boolean.FALSE;
        }
        owner.lastTrack = result;
        if (!owner.stopping) {
            AudioNotifier.notifyMetadata(owner.listenerInstanceCode, result);
        }

        if (owner.stopping) {
            retval = false;
        }
        else {
            retval = true;
        }
        return Boolean.valueOf(retval);
    }

    /**
     * Runs on the main thread. While not stopping it posts the owner again after the delay. After
     * a stop nothing is posted, so polling ends.
     */
    protected final void onPostExecute(final Object obj) {
        final Boolean bool = (Boolean) obj;
        if (!owner.stopping) {
            if ((bool == Boolean.TRUE) && (!StringUtils.isNullOrEmpty(owner.lastTrack.id))) {
                // The first success waits 10 seconds and later successes wait 30. A success whose
                // track has an empty id is treated as a miss.
                if (owner.firstResult) {
                    owner.firstResult = false;
                    owner.retryDelay = 10;
                }
                else {
                    owner.retryDelay = 30;
                }
            }
            else {
                // Poll again sooner after a failed or unchanged fetch
                if (owner.retryDelay == 30)
                    owner.retryDelay /= 4;
                else {
                    owner.retryDelay /= 2;
                }
                // Traced: 30/4 gives 7 and 10/2 gives 5, and both are raised to 10 here, so any
                // miss waits 10 seconds.
                if (owner.retryDelay < 10)
                    owner.retryDelay = 10;
            }
            owner.handler.postDelayed(owner, 1000 * owner.retryDelay);
        }
    }
}
