package sg.bravofen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.service.RadioactiveService;
import sg.vallavio.views.widget.SpinningWheel;
import station.StationServer;

/**
 * Runs the app as Android would, against the station stand-in: XApp (made by Robolectric from
 * the manifest), then XMainActivity created, started, resumed and visible; the service it starts
 * is created and bound to it as a local service. The main looper runs in real time.
 */
public final class AppHarness {
	/**
	 * Static, so every harness in the JVM shares one server.
	 */
	private static StationServer shared;
	public final StationServer station;
	public final XApp app;
	public final ServiceController<RadioactiveService> service;
	public final ActivityController<XMainActivity> activity;
	private boolean stopped = false;

	public AppHarness() throws IOException {
		this(station -> { });
	}

	/** As above, with the station stand-in prepared by the caller before the app starts. */
	public AppHarness(Consumer<StationServer> prepare) throws IOException {
		// Sends the app's log to the test output.
		ShadowLog.stream = System.out;
		// View animations run to their end on each frame, as on a device.
		ShadowView.setUseRealViewAnimations(true);
		ShadowView.setUseRealDrawTraversals(true);
		// The device's media player: the stream relay on localhost plays on, any other source
		// (an audio ad) plays for two seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(isRelay(source) ? Integer.MAX_VALUE : 2000, 0));
		// One station for the JVM: twitter4j keeps the proxy that it first saw.
		if (shared == null) {
			shared = new StationServer(new File("stubs/station/data")).start();
		}
		// Reset before prepare, so the caller's changes are the last ones applied.
		station = shared.reset();
		prepare.accept(station);
		app = (XApp) RuntimeEnvironment.getApplication();
		// A new process: the cache folder is this run's, not the one an earlier run in this JVM kept.
		ImageFileCache.cacheDir = null;
		// Its target SDK has the manifest's permissions granted at install.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The bind is set up before any activity step, so any bind the activity makes gets this
		// service's binder.
		service = Robolectric.buildService(RadioactiveService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioactiveService.class),
				service.get().onBind(null));
		activity = Robolectric.buildActivity(XMainActivity.class);
		// Order as on Android: the activity's onCreate returns before the service it starts is
		// created.
		activity.create();
		service.create().startCommand(0, 1);
		activity.start().postCreate(null).resume().visible();
	}

	private static boolean isRelay(DataSource source) {
		// The relay may be on any port from 6742 to 6761, so each is tried.
		for (int port = 6742; port < 6762; port++) {
			if (source.equals(DataSource.toDataSource("http://localhost:" + port + "/"))) {
				return true;
			}
		}
		return false;
	}

	public XMainActivity activity() {
		return activity.get();
	}

	/** Lets the main looper run in real time for the given milliseconds. */
	public void run(long millis) throws InterruptedException {
		// Each step sleeps 20 ms of real time and moves the looper clock the same, so background
		// threads get real time too. E.g. run(1000) is 50 steps; run(30) rounds up to 40 ms.
		for (long spent = 0; spent < millis; spent += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private Bitmap draw() {
		View decor = activity().getWindow().getDecorView();
		// At least 1 by 1, as createBitmap rejects a zero size before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Clicks the view with this id name in the activity's window. */
	public void click(String idName) {
		View view = activity().findViewById(RadioactiveApp.instance.getIdResId(idName));
		if (view == null) {
			// Fails here by name rather than with a NullPointerException at the click.
			throw new IllegalArgumentException("no view " + idName);
		}
		view.performClick();
	}

	/** Turns the menu wheel to segment 0..7 and selects it with the ok button, as a drag would. */
	public void openSegment(int segment) throws InterruptedException {
		SpinningWheel wheel = (SpinningWheel) activity().findViewById(R.id.img_wheel);
		// The wheel shows only after ok is pressed; half a second lets it appear.
		if (!wheel.isShown()) {
			click("interface_btn_ok");
			run(500);
		}
		// The wheel turns the other way round: segment 0 is rotation 0, 6 is 2, 7 is 1.
		wheel.rotateToSegment((8 - segment) % 8);
		click("interface_btn_ok");
	}

	/** Draws the activity's window into a PNG (needs the native graphics mode). */
	public void screenshot(File png) throws IOException {
		try (FileOutputStream out = new FileOutputStream(png)) {
			draw().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Ends the app as Android would: the activity, then the service. */
	public void stop() {
		// Safe to call twice: a test may stop the app itself for a restart, and @After stops it
		// again.
		if (!stopped) {
			stopped = true;
			// The activity goes first, then the service, as Android ends them.
			activity.pause().stop().destroy();
			service.destroy();
		}
	}
}
