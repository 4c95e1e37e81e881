/*
 * Worker-thread body of TwitterPoster.authorizeAndPost. With a stored user key and secret, it
 * installs them as the access token and posts the status at once. If either is empty, it parks the
 * status in owner.pendingStatus and posts OpenAuthPageRunnable with the request token's
 * authorization URL. Failures go back through owner.handler as ConsumerKeyMissingRunnable or
 * AuthErrorRunnable, and both end in callback.onFailure.
 */
package sg.vallavio.twitter;

import android.util.Log;

import sg.vallavio.app.common.AppSession;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.util.StringUtils;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

final class AuthorizeAndPostRunnable implements Runnable {

    final TwitterPoster owner;

    private final String statusText;

    AuthorizeAndPostRunnable(TwitterPoster owner, String statusText) {
        this.owner = owner;
        this.statusText = statusText;
    }

    @Override
    public final void run() {
        String userSecret =
                AppSession.getInstance().getStringPref( "twitter.user.secret", "");
        String userKey =
                AppSession.getInstance().getStringPref( "twitter.user.key", "");

        if (StringUtils.isNullOrEmpty(userSecret) ||
                StringUtils.isNullOrEmpty(userKey)) {
            try {
                // The request token is fetched only when none is kept on owner, so a repeated call
                // reopens the same authorization URL.
                if (owner.requestToken == null) {
                    owner.requestToken = owner.twitter.getOAuthRequestToken(owner.callbackUrl);
                    Log.d(RadioactiveApp.logTag, "Request token: " + owner.requestToken.getToken());
                }

                String url = owner.requestToken.getAuthorizationURL();

                owner.pendingStatus = statusText;
                owner.handler.post(new OpenAuthPageRunnable(this, url));
            } catch (IllegalStateException e) {
                // An IllegalStateException while the client's authorization is disabled is treated
                // as missing consumer credentials, and the stored user credentials are cleared.
                // Any other IllegalStateException is reported as a general auth error.
                if (!owner.twitter.getAuthorization().isEnabled()) {
                    Log.d("TwitterAPI", "OAuth consumer key/secret is not set.");
                    TwitterPoster.clearStoredCredentials();
                    owner.handler.post(new ConsumerKeyMissingRunnable(this));
                } else {
                    owner.handler.post(new AuthErrorRunnable(this));
                }
            } catch (TwitterException e) {
                // A TwitterException clears the stored user credentials before the failure is
                // reported.
                e.printStackTrace();
                TwitterPoster.clearStoredCredentials();
                owner.handler.post(new AuthErrorRunnable(this));
            }
        } else {
            AccessToken accessToken = new AccessToken(userKey, userSecret);
            owner.twitter.setOAuthAccessToken(accessToken);
            owner.postStatus(statusText);
        }

    }

}
