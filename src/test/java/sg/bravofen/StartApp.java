package sg.bravofen;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app for -Dapp.seconds (default 20), clicks the view
 * ids of -Dapp.clicks (comma-separated; segment:N turns the menu wheel to N and selects it) a few
 * seconds apart, then writes the window to
 * -Dapp.screenshot (default target/screenshot.png). Not run by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		AppHarness harness = new AppHarness();
		try {
			long seconds = Long.getLong("app.seconds", 20);
			String clicks = System.getProperty("app.clicks", "");
			harness.run(4000);
			for (String id : clicks.split(",")) {
				if (!id.trim().isEmpty()) {
					System.out.println("[start] click " + id.trim());
					if (id.trim().startsWith("segment:")) {
						harness.openSegment(Integer.parseInt(id.trim().substring(8)));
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
			harness.stop();
		}
	}
}
