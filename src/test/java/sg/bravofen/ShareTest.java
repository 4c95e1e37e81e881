/*
 * Robolectric tests of sharing the current track and of the favourites page behind a Facebook
 * login. start() waits for the first track and keeps its metadata in track, against which the
 * posted texts are checked. posted() finds the first recorded stub request whose URL-decoded text
 * contains a given fragment. Facebook.userCancels is a static switch a test sets to make the login
 * cancel, so stop() resets it before the next test.
 */
package sg.bravofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.android.Facebook;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sg.vallavio.app.common.AppSession;
import sg.vallavio.audio.TrackMetadata;
import views.web.XWebContentViewController;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private AppHarness harness;
	private TrackMetadata track;

	@Before
	public void start() throws Exception {
		harness = new AppHarness();
		for (int i = 0; i < 30 && harness.activity().playerControl.getMeta() == null; i++) {
			harness.run(1000);
		}
		// Stays null if no metadata arrived within the 30 runs.
		track = harness.activity().playerControl.getMeta();
	}

	@After
	public void stop() {
		Facebook.userCancels = false;
		harness.stop();
	}

	private String posted(String what) throws Exception {
		for (String request : harness.station.requests) {
			// Decodes each request so fragments can be matched as plain text, for example
			// "message=is listening to" rather than its percent-encoded form; returns null when no
			// request matches.
			String decoded = URLDecoder.decode(request, "UTF-8");
			if (decoded.contains(what)) {
				return decoded;
			}
		}
		return null;
	}

	@Test
	public void aFacebookShareCarriesTheStationAndTrackOnce() throws Exception {
		harness.click("player__btn_share");
		harness.run(1000);
		harness.click("btn_share_facebook");
		harness.run(2000);
		// The title and artist must appear twice in the post: in the message parameter and as a
		// JSON name field.
		String post = posted("POST http://graph.facebook.example/dialog/stream.publish");
		assertTrue(post, post.contains("message=is listening to " + track.title + " by " + track.artist + " on Bravo FM"));
		assertTrue(post, post.contains("\"name\":\"" + track.title + " by " + track.artist + "\""));
		assertEquals(harness.activity().strings.getText("Share__msg_StatusUpdated"), ShadowToast.getTextOfLatestToast());

		// Sharing the same track to Facebook again must be refused with a toast instead of
		// posting.
		harness.click("btn_share_facebook");
		harness.run(1000);
		assertEquals("You have already posted this song.", ShadowToast.getTextOfLatestToast());
	}

	/** Posts the offered status, or the user's own text instead. */
	private void tweet(String text) throws Exception {
		harness.click("btn_share_twitter");
		harness.run(500);
		// The dialog's view is an EditText; setting text replaces the offered status before the
		// positive button is pressed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			((EditText) shadowOf(dialog).getView()).setText(text);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		harness.run(2000);
	}

	@Test
	public void aTweetGoesThroughTheOAuthRoundThenPostsWithTheSavedToken() throws Exception {
		harness.click("player__btn_share");
		harness.run(1000);
		tweet(null);
		// The test is the browser: it opens the authorization page and follows it to the callback.
		Intent page = shadowOf(harness.activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		HttpURLConnection browser = (HttpURLConnection) new URL(page.getDataString()).openConnection();
		// Redirects are not followed, so the Location header holding the app's callback URL and
		// its oauth_token can be read instead of fetched.
		browser.setInstanceFollowRedirects(false);
		String callback = browser.getHeaderField("Location");
		assertTrue(callback, callback.startsWith("streamplayer.bravofen://twitter?oauth_token="));
		// Delivers the callback as a VIEW intent to the activity, as a browser returning to the
		// app would.
		harness.activity.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		harness.run(2000);
		String status = "Listening to " + track.title + " by " + track.artist + " on Bravo FM";
		assertTrue(posted("POST http://api.twitter.example/1.1/statuses/update.json").contains("status=" + status));
		assertEquals(harness.activity().strings.getText("Share__msg_StatusUpdated"), ShadowToast.getTextOfLatestToast());
		// A non-empty twitter.user.key shows the access token was stored for later tweets.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(harness.app).getString("twitter.user.key", "").isEmpty());

		// The same text again is refused; another posts at once with the saved token.
		tweet(null);
		assertEquals("You have already posted this song.", ShadowToast.getTextOfLatestToast());
		// Counts request_token calls before the differently worded tweet; the count must not grow,
		// so that tweet used the saved token, and exactly two status updates reach the stub.
		long tokens = harness.station.requests.stream().filter(r -> r.contains("request_token")).count();
		tweet("Good morning");
		assertTrue(posted("Good morning") != null);
		assertEquals(tokens, harness.station.requests.stream().filter(r -> r.contains("request_token")).count());
		assertEquals(2, harness.station.requests.stream().filter(r -> r.contains("statuses/update.json")).count());
	}

	@Test
	public void anEmailShareFillsSubjectAndBody() throws Exception {
		harness.click("player__btn_share");
		harness.run(1000);
		harness.click("btn_share_email");
		Intent chooser = shadowOf(harness.activity()).getNextStartedActivity();
		// The mail intent may be wrapped in a chooser; the inner intent is unwrapped when present,
		// otherwise the started intent itself is checked.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT) != null ? (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT) : chooser;
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Listening to " + track.title + " on Bravo FM", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am listening to " + track.title + " by " + track.artist));
	}

	private void openFavourites() throws Exception {
		// An OK press, the wheel turned to segment 8 - 2, and a second OK press reach the
		// favourites screen.
		harness.click("interface_btn_ok");
		((sg.vallavio.views.widget.SpinningWheel) harness.activity().findViewById(R.id.img_wheel)).rotateToSegment(8 - 2);
		harness.click("interface_btn_ok");
		harness.run(3000);
	}

	@Test
	public void theFavouritesPageOpensAfterLoginAndRegistration() throws Exception {
		openFavourites();
		assertEquals("Sam", AppSession.getInstance().getFacebookUser().firstName);
		// Login must register the user through listeners.php?a=new with the Facebook id and first
		// name, and mark the profile as sent.
		assertTrue(posted("listeners.php?a=new").contains("f_fbId=501&f_first_name=Sam"));
		assertTrue(AppSession.getInstance().isProfileSent());
		XWebContentViewController page = (XWebContentViewController) harness.activity().mainView.stackView.peek();
		assertEquals(View.VISIBLE, page.getVisibility());
		WebView web = (WebView) page.controllerView.findViewById(R.id.common_view_web);
		// The favourites page URL must carry the same fbId, followed by a deviceId.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://api.stationhub.example/pages/favorites.html?fbId=501&deviceId="));
	}

	@Test
	public void aCancelledLoginReturnsToThePlayer() throws Exception {
		// Set before openFavourites so the login cancels; the screen stack must then stay empty
		// with the main container showing.
		Facebook.userCancels = true;
		openFavourites();
		assertNull(AppSession.getInstance().getFacebookUser());
		assertEquals("Facebook login cancelled", ShadowToast.getTextOfLatestToast());
		assertTrue(harness.activity().mainView.stackView.controllers.isEmpty());
		assertEquals(View.VISIBLE, harness.activity().mainView.mainContainer.getVisibility());
	}
}
