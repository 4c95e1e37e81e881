/*
 * Posts a status through a twitter4j client and authorizes with OAuth when needed.
 * authorizeAndPost and fetchAccessToken each start a new thread. The first reuses the stored user
 * token or opens the authorization page. The second later exchanges the request token, saves the
 * access token and posts any pending status. pendingStatus and requestToken are the state these
 * threads share, and results reach the TwitterCallback only through runnables posted to the
 * Handler.
 */
package sg.vallavio.twitter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.net.HttpURLConnection;

import sg.vallavio.app.common.AppSession;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;

public final class TwitterPoster {

    public final String consumerKey;
    public final String consumerSecret;
    public final String callbackUrl;

    public final Twitter twitter;

    public final TwitterCallback callback;
    public final Handler handler;
    public final Activity activity;

    /**
     * Text waiting for authorization to finish. AuthorizeAndPostRunnable sets it,
     * FetchAccessTokenRunnable posts it, and postStatus clears it.
     */
    String pendingStatus = null;
    /**
     * Request token of the authorization in progress. Later authorizeAndPost calls reuse it while
     * it is set, and fetchAccessToken needs it.
     */
    RequestToken requestToken = null;

    /**
     * The consumer secret comes before the consumer key in this argument list.
     */
    public TwitterPoster(String consumerSecret,
                         String consumerKey,
                         String callbackUrl,
                         Activity activity,
                         TwitterCallback callback,
                         Handler handler) {

        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.callbackUrl = callbackUrl;
        this.activity = activity;
        this.callback = callback;
        this.handler = handler;

        this.twitter = new TwitterFactory().getInstance();
        this.twitter.setOAuthConsumer(consumerKey, consumerSecret);
    }

    /**
     * Empties the stored user key and secret. AuthorizeAndPostRunnable treats that as having no
     * credentials and starts a new authorization next time.
     */
    static void clearStoredCredentials() {
        AppSession.getInstance().setPref("twitter.user.secret", "");
        AppSession.getInstance().setPref("twitter.user.key", "");
    }

    /**
     * Runs on the worker thread that calls it. Success posts PostSuccessRunnable. HTTP 403 posts
     * PostForbiddenRunnable, which also reports onComplete, and keeps the credentials. Any other
     * TwitterException clears the stored credentials and reports onFailure.
     */
    final void postStatus(String status) {
        // Cleared before the attempt, so a later access-token fetch does not post this text again.
        pendingStatus = null;

        Log.d("TwitterAPI", "Update Status:" + status);

        try {
            twitter.updateStatus(status);
            handler.post(new PostSuccessRunnable(this));
        } catch (TwitterException e) {
            e.printStackTrace();
            Log.e("TwitterAPI", "Error:" + e.getMessage());
            if (e.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                handler.post(new PostForbiddenRunnable(this));
            } else {
                clearStoredCredentials();
                handler.post(new PostFailureRunnable(this));
            }
        }
    }

    /**
     * Depends on requestToken having been set by an earlier authorizeAndPost; the exchange runs on
     * a new thread.
     */
    public final void fetchAccessToken() {
        new Thread(new FetchAccessTokenRunnable(this)).start();
    }

    /**
     * The network work runs on a new thread, and the caller gets the result later through callback
     * on the handler's thread.
     */
    public final void authorizeAndPost(String status) {
        new Thread(new AuthorizeAndPostRunnable(this, status)).start();
    }
}
