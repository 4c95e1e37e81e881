/*
 * Exchanges owner.requestToken for an access token on a worker thread, saves its token and secret
 * in AppSession and installs it on the client. It then posts owner.pendingStatus if one is
 * waiting. When no status is pending, success reaches no callback at all. A TwitterException
 * clears the stored credentials and posts FetchAccessTokenFailedRunnable.
 */
package sg.vallavio.twitter;

import android.util.Log;

import sg.vallavio.app.common.AppSession;
import sg.vallavio.app.common.RadioactiveApp;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

final class FetchAccessTokenRunnable implements Runnable {

    final TwitterPoster owner;

    FetchAccessTokenRunnable(TwitterPoster owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AccessToken accessToken;
        try {
            Log.d(RadioactiveApp.logTag, "Getting access token.");
            accessToken = owner.twitter.getOAuthAccessToken(owner.requestToken);
            Log.d(RadioactiveApp.logTag, "Got access token.");
            Log.d(RadioactiveApp.logTag, "Access token: " + accessToken.getToken());

            AppSession.getInstance().setPref( "twitter.user.secret", accessToken.getTokenSecret());
            AppSession.getInstance().setPref( "twitter.user.key", accessToken.getToken());
            owner.twitter.setOAuthAccessToken(accessToken);

            // postStatus reports its own success or failure through the handler.
            if (owner.pendingStatus != null) {
                owner.postStatus(owner.pendingStatus);
            }
        } catch (TwitterException e) {
            TwitterPoster.clearStoredCredentials();
            e.printStackTrace();
            owner.handler.post(new FetchAccessTokenFailedRunnable(this));
        }

    }

}
