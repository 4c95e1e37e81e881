/*
 * Robolectric tests of the app's lifecycle, each building an AppHarness around a station stub
 * whose served bodies it may swap, then letting the harness run and checking dialogs, views,
 * toasts, alarms and saved preferences. config() starts from the sample config in the stub's data
 * directory and replaces only its "app" block, so a test can vary version limits or the start-up
 * message. Several tests stop one harness and start another to show what persists across launches.
 * The field is reassigned mid-test, and the @After method stops whichever harness is current.
 */
package sg.bravofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.a.a.b;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sg.vallavio.analytics.datacounter.DataCounter;
import sg.vallavio.app.common.AppSession;
import sg.vallavio.app.common.Restarter;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
	/**
	 * Path under which the stub serves the config; it is both the key in station.bodyFor and the
	 * tail of the sample file's path in config().
	 */
	private static final String CONFIG = "/config/bravofen.json";
	/**
	 * Reassigned by tests that restart the app; stop() only stops the last one assigned, so those
	 * tests stop earlier harnesses themselves before replacing them.
	 */
	private AppHarness harness;

	@After
	public void stop() {
		harness.stop();
	}

	/** The sample config with its "app" block changed. */
	private static String config(String app) throws Exception {
		// Reads the sample file as UTF-8 and parses it, then puts the parsed app object under
		// "app", replacing the whole block rather than merging into it; org.json accepts the
		// single-quoted JSON the tests pass in.
		JSONObject config = new JSONObject(new String(Files.readAllBytes(
				new File("stubs/station/data/api.stationhub.example" + CONFIG).toPath()), "UTF-8"));
		return config.put("app", new JSONObject(app)).toString();
	}

	private static AlertDialog dialog() {
		// The most recently created AlertDialog, which may be one already dismissed, so later
		// checks use isShowing() to tell the cases apart.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void anOlderVersionThanTheMinimumQuitsAndANewerOneIsAnnouncedOnce() throws Exception {
		// With min-version 9.0, start-up must show the incompatibility dialog, and its positive
		// button must finish the activity.
		String tooOld = config("{'min-version':'9.0'}");
		harness = new AppHarness(station -> station.bodyFor.put(CONFIG, tooOld));
		harness.run(2000);
		assertEquals(harness.app.getString(R.string.XApp__versionIncompatible), message(dialog()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		harness.run(500);
		assertTrue(harness.activity().isFinishing());
		harness.stop();

		// latest-version 2.0 triggers the update notice; the third launch with the same config
		// checks that it is announced only once, so the first announcement must be remembered
		// across harnesses.
		String newer = config("{'latest-version':'2.0','min-version':'1.0'}");
		harness = new AppHarness(station -> station.bodyFor.put(CONFIG, newer));
		harness.run(2000);
		assertEquals(harness.app.getString(R.string.XApp__versionUpdated), message(dialog()));
		dialog().dismiss();
		harness.stop();
		harness = new AppHarness(station -> station.bodyFor.put(CONFIG, newer));
		harness.run(2000);
		// dialog() is still the one dismissed above unless this launch showed another, so not
		// showing means no second announcement.
		assertFalse(dialog().isShowing());
	}

	@Test
	public void theAppMessageIsShownOnceAndClosesWithItsButton() throws Exception {
		// The second launch serves the same message id and must keep the notice hidden, so closing
		// it is remembered across launches.
		String withMessage = config("{'message':{'id':'welcome-1','title':'Welcome','text':'Bravo FM now streams in AAC.'}}");
		harness = new AppHarness(station -> station.bodyFor.put(CONFIG, withMessage));
		harness.run(4000);
		View notice = harness.activity().findViewById(R.id.main__view_message);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals("Bravo FM now streams in AAC.", ((TextView) notice.findViewById(R.id.lbl_message)).getText().toString());
		// Closing must hide the notice and also bring the main container back.
		harness.click("btn_close");
		harness.run(500);
		assertEquals(View.GONE, notice.getVisibility());
		assertEquals(View.VISIBLE, harness.activity().findViewById(R.id.main__container).getVisibility());
		harness.stop();

		harness = new AppHarness(station -> station.bodyFor.put(CONFIG, withMessage));
		harness.run(3000);
		assertEquals(View.GONE, harness.activity().findViewById(R.id.main__view_message).getVisibility());
	}

	@Test
	public void theConfigIsReloadedEveryFiveMinutes() throws Exception {
		harness = new AppHarness();
		harness.run(3000);
		// Swaps the served config after start-up; the text replace changes every occurrence of
		// "Bravo FM" in the JSON, so the station name becomes "Bravo FM Night".
		harness.station.bodyFor.put(CONFIG, config("{'latest-version':'1.0'}").replace("Bravo FM", "Bravo FM Night"));
		// Advancing the main looper by 300 seconds reaches the five-minute reload; the following
		// run lets its request finish before the name is read from AppSession.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
		harness.run(2000);
		assertEquals("Bravo FM Night", AppSession.getInstance().getCurrentStation().name);
	}

	@Test
	public void withNoNetworkTheAppSaysSoAndQuits() throws Exception {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, start-up must show the missing-connection dialog instead of
		// loading.
		shadowOf(network).setActiveNetworkInfo(null);
		harness = new AppHarness();
		harness.run(1000);
		assertEquals("Missing Network Connection", shadowOf(dialog()).getTitle().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		harness.run(500);
		assertTrue(harness.activity().isFinishing());
	}

	@Test
	public void backTwiceWithinThreeSecondsExits() throws Exception {
		harness = new AppHarness();
		harness.run(3000);
		// The same ACTION_DOWN event is sent twice with no clock advance in between, so the second
		// press falls inside the three-second window.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		harness.activity().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(harness.app.getString(R.string.App__backExitConfirmation), ShadowToast.getTextOfLatestToast());
		assertFalse(harness.activity().isFinishing());
		harness.activity().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(harness.activity().isFinishing());
	}

	@Test
	public void aCrashSchedulesARestartOfTheMainActivity() throws Exception {
		harness = new AppHarness();
		harness.run(3000);
		// Calls the installed default handler directly instead of throwing, so the test thread
		// survives; the handler must have scheduled an alarm whose PendingIntent holds the restart
		// intent.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("test crash"));
		AlarmManager alarms = (AlarmManager) harness.app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Intent restart = shadowOf(alarm.operation).getSavedIntent();
		// Delivers that saved intent to Restarter by hand and expects XMainActivity to be started
		// from it.
		new Restarter().onReceive(harness.app, restart);
		assertEquals(XMainActivity.class.getName(), shadowOf(harness.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAudioInitFailureShowsTheCriticalErrorDialog() throws Exception {
		harness = new AppHarness();
		harness.run(2000);
		// Reports the failure against the running service; the message check uses startsWith, so
		// further text may follow the generic critical-error text.
		sg.vallavio.service.AudioFailure.report(harness.service.get());
		harness.run(1000);
		assertEquals(harness.app.getString(R.string.Audio__errCriticalDlgTitle), shadowOf(dialog()).getTitle().toString());
		assertTrue(message(dialog()).startsWith(harness.app.getString(R.string.Audio__errCritical)));
	}

	@Test
	public void playAndStopAreReportedAndTheBytesCounted() throws Exception {
		harness = new AppHarness();
		// Waits up to 20 runs of 1000 for the first track metadata; playback is then running, so
		// the click below stops it.
		for (int i = 0; i < 20 && harness.activity().playerControl.getMeta() == null; i++) {
			harness.run(1000);
		}
		harness.click("interface_btn_playstop");
		harness.run(1500);
		assertTrue(b.events.stream().anyMatch(e -> e.startsWith("Station.PlaybackStart {station=bravofen}")));
		assertTrue(b.events.stream().anyMatch(e -> e.startsWith("Station.PlaybackStop") && e.contains("station=bravofen")));
		// Bytes streamed while playing must appear in today's total under "all", and stopping the
		// harness must save that counter in the "DataCounter" preference.
		assertTrue(DataCounter.getInstance().getUsage("all").getDataForDay() > 0);
		harness.stop();
		assertTrue(new JSONObject(android.preference.PreferenceManager.getDefaultSharedPreferences(harness.app)
				.getString("DataCounter", "{}")).toString().contains("all"));
	}

	@Test
	public void usageCountedAfterAMonthChangeSurvivesARestartInTheSameWeek() throws Exception {
		// Seeds the saved counter with day, week and month all 0 before the first harness loads
		// it; 500 bytes are then added, saved by stop(), and reloaded by a fresh harness.
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("DataCounter", "{day:0, week:0, month:0}").commit();
		harness = new AppHarness();
		DataCounter.getInstance().addUsage("all", 500);
		harness.stop();
		harness = new AppHarness();
		DataCounter counter = DataCounter.getInstance();
		// Holding the counter's monitor keeps any synchronized update on it from running between
		// the two reads; month and week must match because all the usage was added in one week.
		synchronized (counter) {
			assertTrue(counter.getUsage("all").getDataForMonth() >= 500);
			assertEquals(counter.getUsage("all").getDataForMonth(), counter.getUsage("all").getDataForWeek());
		}
	}
}
