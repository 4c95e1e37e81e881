/*
 * Starts the app through AppHarness and, after three seconds, checks three things: the loading
 * label is gone, the session holds the configured station, and the artist label shows the
 * station's name or the current track's artist.
 */
package sg.bravofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.vallavio.app.common.AppSession;
import sg.vallavio.audio.TrackMetadata;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private AppHarness harness;

	@Before
	public void start() throws Exception {
		harness = new AppHarness();
	}

	@After
	public void stop() {
		harness.stop();
	}

	@Test
	public void startReachesThePlayerWithTheConfiguredStation() throws Exception {
		harness.run(3000);
		XMainActivity activity = harness.activity();
		assertEquals(View.GONE, activity.findViewById(R.id.main__lbl_loading).getVisibility());
		assertEquals("bravofen", AppSession.getInstance().getStationId());
		assertNotNull(AppSession.getInstance().getCurrentStation());
		// The station's name, until a track's metadata replaces it.
		TrackMetadata track = activity.playerControl.getMeta();
		assertEquals(track == null ? "Bravo FM" : track.artist,
				((TextView) activity.findViewById(R.id.lbl_metaArtistName)).getText().toString());
	}
}
