/*
 * Robolectric tests of audio playback: decoding to AudioTrack, failover from an MMS stream, the
 * local relay serving MP3, and pausing for phone calls. A listener registered with
 * ShadowAudioTrack collects every PCM buffer written. start() stops playback if it began on its
 * own and then clears that list, so each test starts stopped with no PCM. playFrom() chooses the
 * stream format by advancing the station's current stream, then presses play.
 */
package sg.bravofen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import sg.vallavio.app.common.AppSession;
import sg.vallavio.audio.Station;
import sg.vallavio.audio.StreamFormat;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private AppHarness harness;
	/**
	 * A CopyOnWriteArrayList, so buffers added by whichever thread writes audio don't break the
	 * test thread's reads of the list.
	 */
	private final List<byte[]> pcm = new CopyOnWriteArrayList<byte[]>();
	private final ShadowAudioTrack.OnAudioDataWrittenListener pcmListener = (track, data, format) -> pcm.add(data);

	@Before
	public void start() throws Exception {
		// Registered before the harness is built so no early write is missed; the listener is
		// static, so stop() must remove it or it would outlive this test.
		ShadowAudioTrack.addAudioDataListener(pcmListener);
		harness = new AppHarness();
		harness.run(3000);
		if (playing()) {
			harness.click("interface_btn_playstop");
			harness.run(1500);
		}
		pcm.clear();
	}

	@After
	public void stop() {
		ShadowAudioTrack.removeAudioDataListener(pcmListener);
		harness.stop();
	}

	private boolean playing() {
		return harness.activity().playerControl.isPlaying();
	}

	/** Points the station that the play button plays at its stream of this format, and plays. */
	private void playFrom(StreamFormat format) throws Exception {
		// Uses the station the audio state holds, falling back to the session's current station
		// when none is set yet.
		Station station = harness.activity().mainView.audioState.getStation();
		station = station != null ? station : AppSession.getInstance().getCurrentStation();
		// Advances the station's stream until the current one has the requested format, so the
		// station must offer that format.
		while (station.getCurrentStream().format != format) {
			station.advanceStream();
		}
		harness.click("interface_btn_playstop");
	}

	@Test
	public void theAacStreamIsDecodedToTheAudioTrackUntilStopped() throws Exception {
		playFrom(StreamFormat.AAC);
		harness.run(6000);
		assertTrue(playing());
		assertFalse("no PCM reached the AudioTrack", pcm.isEmpty());
		assertNotNull(shadowOf(harness.service.get()).getLastForegroundNotification());

		harness.click("interface_btn_playstop");
		harness.run(1500);
		assertFalse(playing());
		assertEquals("Stopped", ((TextView) harness.activity().findViewById(R.id.lbl_audioStatus)).getText().toString());
		// Stopping must also notify the metadata endpoint, seen as a /meta/bravofen request ending
		// in &stop=1.
		assertTrue(harness.station.requests.stream().anyMatch(r -> r.contains("/meta/bravofen") && r.endsWith("&stop=1")));
	}

	@Test
	public void anMmsStreamFailsOverAndTheRelayServesTheMp3Stream() throws Exception {
		// Only requests made after this index are checked, so start-up requests cannot satisfy the
		// failover check.
		int before = harness.station.requests.size();
		playFrom(StreamFormat.MMS);
		harness.run(4000);
		List<String> requests = harness.station.requests.subList(before, harness.station.requests.size());
		assertTrue("no failover to the AAC stream", requests.contains("GET http://stream.stationhub.example/live.aac"));
		assertTrue(playing());
		harness.click("interface_btn_playstop");
		harness.run(1500);

		playFrom(StreamFormat.NATIVE_HTTP);
		harness.run(3000);
		// The first 64 bytes from the relay must equal the first 64 bytes of the stub's MP3 file.
		byte[] expected = new byte[64];
		System.arraycopy(Files.readAllBytes(Paths.get("stubs/station/data/stream.stationhub.example/live.mp3")), 0, expected, 0, 64);
		assertArrayEquals(expected, readFromRelay(64));

		// Stopped, the relay gives its port back.
		harness.click("interface_btn_playstop");
		harness.run(1500);
		// Binding a ServerSocket to the relay's port succeeds only if the relay let it go;
		// otherwise this throws and the test fails.
		new ServerSocket(relayPort).close();
	}

	private int relayPort;

	private byte[] readFromRelay(int length) throws Exception {
		// Tries ports 6742 through 6761 in turn; an IOException such as a refused connection or a
		// timeout moves on to the next port, and the first port that yields length bytes is kept
		// in relayPort.
		for (int port = 6742; port < 6762; port++) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/").openConnection();
				c.setConnectTimeout(500);
				c.setReadTimeout(3000);
				byte[] bytes = new byte[length];
				try (InputStream in = c.getInputStream()) {
					for (int n = 0; n < length;) {
						// read may return fewer bytes than asked for, so it repeats until all
						// length bytes are filled.
						n += in.read(bytes, n, length - n);
					}
				}
				relayPort = port;
				return bytes;
			} catch (java.io.IOException e) {
				// not this port
			}
		}
		throw new AssertionError("no relay on localhost");
	}

	@Test
	public void aPhoneCallPausesPlaybackUntilItEnds() throws Exception {
		playFrom(StreamFormat.AAC);
		harness.run(3000);
		assertTrue(playing());
		TelephonyManager phone = (TelephonyManager) harness.app.getSystemService(Context.TELEPHONY_SERVICE);
		// RINGING must pause playback, OFFHOOK keep it paused, and IDLE resume it once the call
		// ends.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		harness.run(1500);
		assertFalse(playing());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		harness.run(1500);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		harness.run(3000);
		assertTrue(playing());

		// The ended service hears no more calls.
		harness.stop();
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}
}
