package sg.bravofen;

import android.view.KeyEvent;
import android.widget.AdapterView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.vallavio.app.common.RadioactiveApp;

/**
 * The start command (see README): runs the app for -Dapp.seconds (default 20), clicks the view
 * ids of -Dapp.clicks (comma-separated; segment:N turns the menu wheel to N and selects it,
 * row:LIST:N taps row N of the list or grid with id name LIST, back presses Back) a few seconds apart, with -Dapp.config (a file) served as the station's config,
 * then writes the window to -Dapp.screenshot (default target/screenshot.png). Not run by the
 * test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Reads the whole file as UTF-8; an IOException becomes unchecked so the station lambda, which
	 * can't throw checked exceptions, can call this.
	 */
	private static String read(String file) {
		try {
			return new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Test
	public void run() throws Exception {
		String config = System.getProperty("app.config");
		// The lambda sets up the station before the app starts, so a given config file replaces
		// /config/bravofen.json from the first request.
		AppHarness harness = new AppHarness(station -> {
			if (config != null) {
				station.bodyFor.put("/config/bravofen.json", read(config));
			}
		});
		try {
			long seconds = Long.getLong("app.seconds", 20);
			String clicks = System.getProperty("app.clicks", "");
			// Gives the app four seconds to start before the first click.
			harness.run(4000);
			// An empty app.clicks splits to a single "", which the emptiness check skips.
			for (String id : clicks.split(",")) {
				if (!id.trim().isEmpty()) {
					System.out.println("[start] click " + id.trim());
					if (id.trim().equals("back")) {
						harness.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					} else if (id.trim().startsWith("segment:")) {
						// Eight is the length of "segment:", so "segment:3" opens segment 3.
						harness.openSegment(Integer.parseInt(id.trim().substring(8)));
					} else if (id.trim().startsWith("row:")) {
						String[] row = id.trim().split(":");
						// "row:LIST:N" splits into {"row", "LIST", "N"}; LIST is looked up as an
						// id resource name.
						AdapterView<?> list = (AdapterView<?>) harness.activity().findViewById(RadioactiveApp.instance.getIdResId(row[1]));
						int position = Integer.parseInt(row[2]);
						// The clicked view comes from the adapter, and the position doubles as the
						// item id.
						list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
					} else {
						harness.click(id.trim());
					}
					harness.run(3000);
				}
			}
			harness.run(seconds * 1000);
			File png = new File(System.getProperty("app.screenshot", "target/screenshot.png"));
			harness.screenshot(png);
			System.out.println("[start] screenshot " + png.getAbsolutePath());
		} finally {
			// Runs even when a click fails, so the harness is always stopped.
			harness.stop();
		}
	}
}
