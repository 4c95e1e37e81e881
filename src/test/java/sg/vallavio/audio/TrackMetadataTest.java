/*
 * Checks TrackMetadata.parse against a local StationServer serving stubs/station/data: a track's
 * fields, lyrics split at line breaks, the next track on a second call, and null when title and
 * artist are missing or the server answers 500.
 */
package sg.vallavio.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.vallavio.app.common.RadioactiveApp;
import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class TrackMetadataTest {
	private StationServer station;

	@Before
	public void start() throws Exception {
		((RadioactiveApp) RuntimeEnvironment.getApplication()).initialize();
		// start() points the JVM's HTTP proxy at this server, so the example hosts below reach it,
		// and stop() clears that setting again.
		station = new StationServer(new File("stubs/station/data")).start();
	}

	@After
	public void stop() {
		station.stop();
	}

	@Test
	public void keyValueLinesGiveTheTrackAndEndlMarksBreakTheLyrics() {
		TrackMetadata first = TrackMetadata.parse("http://api.stationhub.example/meta/bravofen?station=bravofen");
		assertEquals("1001", first.id);
		assertEquals("The Example Band", first.artist);
		assertEquals("First Light", first.title);
		assertEquals("http://api.stationhub.example/img/cover1.png", first.coverUrl);
		assertEquals("Here comes the sun\nover the hill", first.lyrics);
		// The meta path is a folder served one file per request in name order, so this second call
		// gets the next track.
		assertEquals("Second Wind", TrackMetadata.parse("http://api.stationhub.example/meta/bravofen?station=bravofen").title);

		assertNull("no title and artist", TrackMetadata.parse("http://api.stationhub.example/config/bravofen.json"));
		station.statusFor.put("/meta/bravofen", 500);
		assertNull("server error", TrackMetadata.parse("http://api.stationhub.example/meta/bravofen?station=bravofen"));
	}
}
