/*
 * Robolectric tests of the screens opened by segment number: contact, schedule, DJs, the more list
 * and the lucky button. open() selects a segment through the harness and returns the controller on
 * top of the main view's stack, and each check reads views from that controller's controllerView.
 * restartWith() stops the running harness and starts a new one whose stub serves a changed copy of
 * the sample config, so a test can alter station or menu data before opening a screen.
 */
package sg.bravofen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.views.contact.ContactView;
import views.dj.DjMenuView;
import views.f.MoreController;
import views.web.XWebContentViewController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private AppHarness harness;

	@Before
	public void start() throws Exception {
		harness = new AppHarness();
		harness.run(3000);
	}

	@After
	public void stop() {
		harness.stop();
	}

	/**
	 * Segment numbers as the tests use them: 0 leaves all screens, 1 is contact, 3 more, 4
	 * schedule and 5 DJs.
	 */
	private BaseViewController open(int segment) throws Exception {
		harness.openSegment(segment);
		harness.run(1500);
		return harness.activity().mainView.stackView.peek();
	}

	private static String loaded(BaseViewController page) {
		// The last URL handed to the page's common web view, as the Robolectric shadow records it.
		return shadowOf((WebView) page.controllerView.findViewById(R.id.common_view_web)).getLastLoadedUrl();
	}

	private interface ConfigChange {
		void apply(JSONObject config) throws Exception;
	}

	/** Starts the app again with the sample config as changed here. */
	private void restartWith(ConfigChange change) throws Exception {
		// The config is parsed and changed before the old harness stops; the lambda for the new
		// harness captures that object and serves its toString().
		JSONObject config = new JSONObject(new String(Files.readAllBytes(
				new File("stubs/station/data/api.stationhub.example/config/bravofen.json").toPath()), "UTF-8"));
		change.apply(config);
		harness.stop();
		harness = new AppHarness(station -> station.bodyFor.put("/config/bravofen.json", config.toString()));
		harness.run(3000);
	}

	private static void clickRow(BaseViewController screen, int listId, int row) {
		ListView list = (ListView) screen.controllerView.findViewById(listId);
		// Robolectric does not lay out list rows by itself; populateItems creates the child views,
		// so getChildAt(row) has a view to click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void contactShowsTheStationAndDialsItsNumber() throws Exception {
		ContactView contact = (ContactView) open(1);
		assertEquals("Bravo FM", ((TextView) contact.controllerView.findViewById(R.id.lbl_contact_station_name)).getText().toString());
		assertEquals("studio@stationhub.example", ((TextView) contact.controllerView.findViewById(R.id.lbl_contact_email_desc)).getText().toString());
		contact.controllerView.findViewById(R.id.btn_contact_call).performClick();
		Intent dial = shadowOf(harness.activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// getSchemeSpecificPart drops the URI scheme, leaving just the number.
		assertEquals("+6560000000", dial.getData().getSchemeSpecificPart());

		// Opening segment 0 must empty the screen stack and show the main container again.
		open(0);
		assertTrue(harness.activity().mainView.stackView.controllers.isEmpty());
		assertEquals(View.VISIBLE, harness.activity().mainView.mainContainer.getVisibility());
	}

	@Test
	public void contactHidesAChannelTheStationLacksAndMailsItsCopyAddress() throws Exception {
		restartWith(config -> {
			JSONObject station = config.optJSONArray("stations").optJSONObject(0);
			// An empty tel must hide the call button, and the cc part of the email must end up in
			// EXTRA_CC as its own address.
			station.put("tel", "");
			station.put("email", "studio@stationhub.example?cc=news@stationhub.example");
		});
		ContactView contact = (ContactView) open(1);
		assertEquals(View.GONE, contact.controllerView.findViewById(R.id.btn_contact_call).getVisibility());
		contact.controllerView.findViewById(R.id.btn_contact_email).performClick();
		Intent mail = shadowOf(harness.activity()).getNextStartedActivity();
		assertArrayEquals(new String[] { "news@stationhub.example" }, mail.getStringArrayExtra(Intent.EXTRA_CC));
	}

	@Test
	public void scheduleLoadsItsPage() throws Exception {
		assertEquals("http://api.stationhub.example/pages/schedule.html?station=bravofen", loaded(open(4)));
	}

	@Test
	public void djsListTheConfiguredDjsAndOpenTheirPages() throws Exception {
		DjMenuView djs = (DjMenuView) open(5);
		ListView list = (ListView) djs.controllerView.findViewById(R.id.dj_submenus);
		// The sample config lists two DJs; row 1, the second, must open its own page.
		assertEquals(2, list.getAdapter().getCount());
		clickRow(djs, R.id.dj_submenus, 1);
		harness.run(1000);
		assertEquals("http://api.stationhub.example/pages/dj-night.html", loaded(harness.activity().mainView.stackView.peek()));
	}

	@Test
	public void moreListsItsItemsAndOpensTheirPages() throws Exception {
		MoreController more = (MoreController) open(3);
		// Opening the list must also fetch its row icon from the stub.
		assertTrue(harness.station.requests.stream().anyMatch(r -> r.contains("/img/more-news.png")));
		clickRow(more, R.id.more__submenus, 0);
		harness.run(1000);
		XWebContentViewController page = (XWebContentViewController) harness.activity().mainView.stackView.peek();
		assertEquals("http://api.stationhub.example/pages/about.html", loaded(page));
	}

	@Test
	public void aMoreRowWithoutSubtitleReusedForOneWithShowsTheSubtitle() throws Exception {
		// Removes the subtitle from the first item only, so row 0 has none and row 1 has one.
		restartWith(config -> config.optJSONObject("more").optJSONArray("sections").optJSONObject(0)
				.optJSONArray("items").optJSONObject(0).remove("subtitle"));
		MoreController more = (MoreController) open(3);
		ListView list = (ListView) more.controllerView.findViewById(R.id.more__submenus);
		// Row 0 is built fresh and then passed back as convertView for row 1, so the adapter must
		// make the subtitle visible again on the reused row.
		View row = list.getAdapter().getView(0, null, list);
		row = list.getAdapter().getView(1, row, list);
		TextView subtitle = (TextView) row.findViewById(R.id.submenu_subTitle);
		assertEquals(View.VISIBLE, subtitle.getVisibility());
		assertEquals("From the studio", subtitle.getText().toString());
	}

	@Test
	public void theLuckyButtonSpinsTheWheelToAScreenAndCheersOnTheEleventhPick() throws Exception {
		// After the first spin and its run, OK opens the chosen screen, leaving one controller on
		// the stack.
		harness.click("interface_btn_lucky");
		harness.run(4000);
		harness.click("interface_btn_ok");
		harness.run(1000);
		assertEquals(1, harness.activity().mainView.stackView.controllers.size());

		// Clicks until the spin count reaches 11, whatever it already was; for example, starting
		// from 1 it clicks ten times for i = 1 to 10.
		for (int i = SonarSession.getInstance().luckySpins; i <= 10; i++) {
			harness.click("interface_btn_lucky");
		}
		harness.run(500);
		assertEquals(11, SonarSession.getInstance().luckySpins);
		assertEquals("Are you having fun yet?", ShadowToast.getTextOfLatestToast());
	}
}
