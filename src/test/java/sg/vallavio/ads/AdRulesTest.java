/*
 * Checks Ad and AdComparator: when an ad read from JSON may play by its dates, GMT time of day,
 * station and last play, that its dates survive toJSON and fromJSON, and the order ads sort in.
 * Each ad is ad()'s base image ad for station bravofen with a test's keys laid over it.
 */
package sg.vallavio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

	/**
	 * GMT yyyy-MM-dd HH:mm:ss is the date text these tests give ads, so now plus or minus an
	 * offset gives a date just ahead or just past.
	 */
	private static String gmt(long millis) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		return fmt.format(new Date(millis));
	}

	/**
	 * The base ad is an image for station bravofen, 5 s long and 60 s apart, with a new temp file
	 * as its image. Keys in extra replace these or add to them.
	 */
	private static Ad ad(String extra) throws Exception {
		File file = File.createTempFile("ad-", ".png");
		file.deleteOnExit();
		JSONObject json = new JSONObject("{type:'image', stationId:'bravofen', durationSeconds:5, frequencySeconds:60}");
		json.put("file", new JSONObject().put("filePath", file.getPath()).put("bFilePathIsUrl", false));
		JSONObject more = new JSONObject(extra);
		for (java.util.Iterator<String> keys = more.keys(); keys.hasNext();) {
			String key = keys.next();
			json.put(key, more.get(key));
		}
		return Ad.fromJSON(json);
	}

	@Test
	public void datesAndTimesOfDayBoundWhenAnAdMayPlay() throws Exception {
		long now = System.currentTimeMillis();
		assertNull("expired", ad("{expiryDate:'" + gmt(now - 60000) + "'}"));
		assertNull("no type", Ad.fromJSON(new JSONObject("{file:{filePath:'x'}}")));
		assertTrue(ad("{expiryDate:'" + gmt(now + 3600000) + "'}").canPlayForStation("bravofen"));
		assertFalse("other station", ad("{}").canPlayForStation("other"));
		assertFalse("not started", ad("{startDate:'" + gmt(now + 3600000) + "'}").canPlayForAnyStation());

		Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Gives HHMM in GMT, the form startTime and endTime take, so 14:30 gives 1430.
		int hhmm = gmt.get(Calendar.HOUR_OF_DAY) * 100 + gmt.get(Calendar.MINUTE);
		assertTrue(ad("{startTime:0, endTime:2359}").canPlayForAnyStation());
		// Keeps the shifted time a real one: at 23:10, 2310 + 100 would be 2410, and at 00:10, 10
		// - 100 would be -90.
		if (gmt.get(Calendar.HOUR_OF_DAY) < 23) {
			assertFalse("before its start time", ad("{startTime:" + (hhmm + 100) + "}").canPlayForAnyStation());
		}
		if (gmt.get(Calendar.HOUR_OF_DAY) > 0) {
			assertFalse("after its end time", ad("{endTime:" + (hhmm - 100) + "}").canPlayForAnyStation());
		}
	}

	@Test
	public void aPlayedAdWaitsItsFrequencyAndItsDatesSurviveSaving() throws Exception {
		Ad ad = ad("{startDate:'2020-01-02 03:04:05'}");
		ad.set_played();
		assertFalse("played just now", ad.canPlayForAnyStation());
		Ad saved = Ad.fromJSON(ad.toJSON());
		assertEquals(ad.dateLastPlayed().getTime() / 1000, saved.dateLastPlayed().getTime() / 1000);
		assertEquals("2020-01-02 03:04:05", saved.toJSON().getString(Ad.kJSON_startDate));
	}

	@Test
	public void playableAdsComeFirstThenFewestPlaysThenHighestPriority() throws Exception {
		Ad unplayable = ad("{priority:9, startDate:'" + gmt(System.currentTimeMillis() + 3600000) + "'}");
		Ad low = ad("{priority:1}");
		Ad high = ad("{priority:5}");
		Ad played = ad("{priority:9, numTimePlayed:3}");
		List<Ad> ads = new ArrayList<Ad>(Arrays.asList(unplayable, played, low, high));
		// high and low are playable with no plays, so they lead, 5 before 1. played follows for
		// its 3 plays despite priority 9, and unplayable, which starts in an hour, comes last.
		Collections.sort(ads, new AdComparator());
		assertEquals(Arrays.asList(high, low, played, unplayable), ads);
	}
}
