/*
 * Drives the whole app through AppHarness against the local station server and checks ads and
 * themes from the outside. It covers banner display and click, the screen rotator's play reports,
 * a theme's replaced texts and images across a restart, and the delay before an ad file dropped
 * from the config is deleted. Each test starts after four seconds of real-time looper running. Ad
 * plays and clicks are counted from the server's request log.
 */
package sg.bravofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.vallavio.ads.AdsManager;
import sg.vallavio.app.common.AppSession;
import sg.vallavio.app.common.ImageFileCache;

@RunWith(RobolectricTestRunner.class)
public class AdsAndThemesTest {
	private AppHarness harness;

	@Before
	public void start() throws Exception {
		harness = new AppHarness();
		harness.run(4000);
	}

	@After
	public void stop() {
		harness.stop();
	}

	private long requests(String what) {
		// Counts logged requests containing the fragment, so a fragment must be specific enough
		// not to match another ad's requests.
		return harness.station.requests.stream().filter(r -> r.contains(what)).count();
	}

	@Test
	public void aBannerShowsForItsDurationAndItsClickDials() throws Exception {
		// Playback may or may not be running after startup; stopping it first means the next click
		// always starts playback from a stopped state.
		if (harness.activity().playerControl.isPlaying()) {
			harness.click("interface_btn_playstop");
			harness.run(1500);
		}
		harness.click("interface_btn_playstop");
		harness.run(1000);
		View banner = harness.activity().findViewById(R.id.ad_banner_view);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(1, requests("a=adplay&ad=banner-call"));

		harness.click("img_banner");
		Intent dial = shadowOf(harness.activity()).getNextStartedActivity();
		assertEquals("+6560000000", dial.getData().getSchemeSpecificPart());
		assertEquals(1, requests("a=adclick&ad=banner-call"));

		// After four and a half more seconds the banner's display time is over, and the banner
		// must have been set to GONE.
		harness.run(4500);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void theScreenRotatorMovesFromAdToAdAndReportsEachPlay() throws Exception {
		// Eight more seconds, twelve in all since start, lets the rotator show more than one ad;
		// only one play of each is required because the exact count depends on timing.
		harness.run(8000);
		assertTrue(requests("a=adplay&ad=screen1") >= 1);
		assertTrue(requests("a=adplay&ad=screen2") >= 1);
	}

	@Test
	public void aThemeReplacesBuiltInStringsAndImagesAndSurvivesARestart() throws Exception {
		XMainActivity activity = harness.activity();
		assertEquals("Vote counted, night owl!", activity.strings.getText("Player__Voted"));
		assertEquals("Thanks for your vote!", activity.getString(R.string.Player__Voted));
		assertTrue(new File(ImageFileCache.cacheDir + "night/main__btn_play.png").exists());
		// The theme's play button is black where the built-in one is blue.
		android.graphics.Bitmap play = ((android.graphics.drawable.BitmapDrawable) activity.strings.getDrawable("main__btn_play")).getBitmap();
		// Reads a pixel five in from the left at mid-height and expects opaque black.
		assertEquals(0xFF000000, play.getPixel(5, play.getHeight() / 2));

		// A new harness is a new app process, so the themed text must come back from stored state,
		// and the stored ThemesManager pref must still list the theme.
		harness.stop();
		harness = new AppHarness();
		assertEquals("Vote counted, night owl!", harness.activity().strings.getText("Player__Voted"));
		assertTrue(new JSONObject(AppSession.getInstance().getStringPref("ThemesManager", "{}")).getJSONObject("themes").has("night"));
	}

	/** A week and a day go by with the app closed, for each file marked for deletion. */
	private static void aWeekPasses() throws Exception {
		// Rewrites every mark in the saved AdsManager state to lie one day beyond RESOURCE_EXPIRY
		// before now, and stores the state again.
		JSONObject saved = new JSONObject(AppSession.getInstance().getStringPref("AdsManager", null));
		JSONArray marked = saved.getJSONArray("deletedResources");
		for (int i = 0; i < marked.length(); i++) {
			marked.getJSONObject(i).put("markDeletion", System.currentTimeMillis() - AdsManager.RESOURCE_EXPIRY - 86400000L);
		}
		AppSession.getInstance().setPref("AdsManager", saved.toString());
	}

	@Test
	public void adsGoneFromTheConfigAreDeletedAWeekLaterEvenAcrossARestart() throws Exception {
		AdsManager ads = harness.activity().adsManager;
		File banner = new File(ImageFileCache.resolveCachePath("http://api.stationhub.example/ads/banner-call.png"));
		assertTrue(banner.exists());
		JSONObject config = new JSONObject(new String(java.nio.file.Files.readAllBytes(
				new File("stubs/station/data/api.stationhub.example/ads/bravofen.json").toPath())));
		JSONObject without = new JSONObject(config.toString());
		without.getJSONObject("AdsManager").getJSONObject("ads").put("banners", new JSONArray());

		// Gone, then back for two updates: the banner is live and keeps its file.
		ads.updateFromConfig(without);
		ads.updateFromConfig(config);
		ads.updateFromConfig(config);
		aWeekPasses();
		// AdsManager.load() builds a manager from the saved state, as after a restart, so it acts
		// on the marks that aWeekPasses rewrote.
		AdsManager.load().updateFromConfig(config);
		assertTrue(banner.exists());

		// The first update without the banner is not enough to delete it; the file goes only once
		// the expiry has passed and a newly loaded manager runs.
		AdsManager.load().updateFromConfig(without);
		assertTrue(banner.exists());
		aWeekPasses();
		AdsManager.load().updateFromConfig(without);
		assertFalse(banner.exists());
	}
}
