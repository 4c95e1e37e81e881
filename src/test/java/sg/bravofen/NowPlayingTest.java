/*
 * Robolectric tests of the now-playing features: track titles on the player and song-info screens,
 * votes, favourites and the layout of their buttons. start() waits up to 30 runs of 1000 for the
 * first track metadata, so each test begins with a known track. Requests the app sends are read
 * back from harness.station.requests, and toasts and dialogs come from the Robolectric shadows.
 */
package sg.bravofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.audio.TrackMetadata;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
	private AppHarness harness;

	@Before
	public void start() throws Exception {
		harness = new AppHarness();
		// Playback starts on its own; the first track follows the stream.
		for (int i = 0; i < 30 && track() == null; i++) {
			harness.run(1000);
		}
	}

	@After
	public void stop() {
		harness.stop();
	}

	private String text(int id) {
		return ((TextView) harness.activity().findViewById(id)).getText().toString();
	}

	private TrackMetadata track() {
		return harness.activity().playerControl.getMeta();
	}

	@Test
	public void tracksFollowEachOtherOnThePlayerAndTheSongInfoScreen() throws Exception {
		// The label must match the metadata both before and after a change, showing the view
		// follows later tracks and not only the first.
		String first = track().title;
		assertEquals(first, text(R.id.lbl_metaTrackTitle));
		awaitTrackChange();
		assertNotEquals(first, track().title);
		assertEquals(track().title, text(R.id.lbl_metaTrackTitle));
		assertEquals(track().artist, text(R.id.lbl_metaArtistName));
		assertTrue(harness.activity().findViewById(R.id.player__btn_vote_up).isEnabled());
		assertWhollyShown(R.id.player__btn_vote_up, R.id.player__btn_vote_dwn, R.id.player__btn_share, R.id.player__btn_addToFavs);

		// Tapping the album cover opens the info screen, which must show the same title and the
		// track's lyrics.
		harness.click("player__img_albumCover");
		harness.run(1000);
		assertEquals(View.VISIBLE, harness.activity().findViewById(R.id.main__info).getVisibility());
		assertEquals(track().title, text(R.id.info__lbl_metaTrackTitle));
		assertEquals(track().lyrics, text(R.id.txt_metaLyrics));
		assertWhollyShown(R.id.info__btn_vote_up, R.id.info__btn_vote_dwn, R.id.info__btn_shareThisSong, R.id.info__btn_addToFavs);
	}

	/** Each button lies inside the window and draws its whole image at no less than half its size. */
	private void assertWhollyShown(int... ids) {
		// The decor view's width is the window width against which each button's left and right
		// edges are checked.
		int windowWidth = harness.activity().getWindow().getDecorView().getWidth();
		for (int id : ids) {
			ImageView button = (ImageView) harness.activity().findViewById(id);
			int[] at = new int[2];
			button.getLocationInWindow(at);
			// Maps the drawable's bounds through the image matrix to get where the image is drawn
			// inside the button; for example, a 48-wide drawable scaled by 0.5 maps to 24 wide and
			// still passes, since 24 * 2 >= 48.
			RectF image = new RectF(button.getDrawable().getBounds());
			button.getImageMatrix().mapRect(image);
			// Names the button and its measured numbers in every failure message.
			String where = button.getResources().getResourceEntryName(id) + " at " + at[0] + " width " + button.getWidth() + " image " + image;
			assertTrue(where, at[0] >= 0 && at[0] + button.getWidth() <= windowWidth);
			assertTrue(where, image.left >= 0 && image.top >= 0 && image.right <= button.getWidth() && image.bottom <= button.getHeight());
			assertTrue(where, image.width() * 2 >= button.getDrawable().getIntrinsicWidth());
		}
	}

	/** Waits for the second track, after which the next one is half a minute away. */
	private void awaitTrackChange() throws Exception {
		// Polls once per 1000 run, up to 30 times, until the title differs; if it never does, the
		// loop just ends and the caller's assertNotEquals fails.
		String first = track().title;
		for (int i = 0; i < 30 && first.equals(track().title); i++) {
			harness.run(1000);
		}
	}

	@Test
	public void aVoteReachesTheStationAndDisablesBothButtons() throws Exception {
		// Votes right after a track change, so the id read here is still the one the vote request
		// carries.
		awaitTrackChange();
		TrackMetadata track = track();
		harness.click("player__btn_vote_up");
		harness.run(1500);
		// The request must carry rating=1, the track id, the station id and
		// RadioactiveApp.deviceId in exactly this order.
		assertTrue(harness.station.requests.contains("GET http://apps.streamplayer.example/listeners.php?a=vote&deviceType=android&rating=1&songId="
				+ track.id + "&stationId=bravofen&deviceId=" + RadioactiveApp.deviceId));
		assertEquals(harness.activity().strings.getText("Player__Voted"), ShadowToast.getTextOfLatestToast());
		assertFalse(harness.activity().findViewById(R.id.player__btn_vote_up).isEnabled());
		assertFalse(harness.activity().findViewById(R.id.player__btn_vote_dwn).isEnabled());
	}

	@Test
	public void aFailedVoteSaysSo() throws Exception {
		// Every /listeners.php request now gets status 500; the up button staying enabled shows
		// that a failed vote does not lock voting.
		harness.station.statusFor.put("/listeners.php", 500);
		harness.click("player__btn_vote_dwn");
		harness.run(1500);
		assertTrue(harness.station.requests.stream().anyMatch(r -> r.contains("a=vote") && r.contains("rating=-1")));
		assertEquals("Your vote could not be sent. Please try again later.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(harness.activity().findViewById(R.id.player__btn_vote_up).isEnabled());
	}

	@Test
	public void aFavouriteIsSentAndKeptInThePrefs() throws Exception {
		TrackMetadata track = track();
		harness.click("player__btn_addToFavs");
		harness.run(1500);
		assertTrue(harness.station.requests.stream().anyMatch(r -> r.contains("listeners.php?a=favadd&stationId=bravofen") && r.endsWith("&songId=" + track.id)));
		assertEquals("Song added to your favourites", ShadowToast.getTextOfLatestToast());

		// A new SonarSession built on the same activity must load the favourite back by track id,
		// proving it was stored rather than only kept in the first session.
		SonarSession again = new SonarSession(harness.activity(), harness.activity().handler);
		assertEquals(track.title, ((TrackMetadata) again.favorites.get(track.id)).title);
	}
}
