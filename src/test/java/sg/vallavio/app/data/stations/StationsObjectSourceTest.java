/*
 * Checks that StationsObjectSource, given a JSON object whose stations object is empty, gives an
 * empty list from get().
 */
package sg.vallavio.app.data.stations;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationsObjectSourceTest {

	@Test
	public void anEmptyStationsObjectGivesNoStations() throws Exception {
		StationsObjectSource source = new StationsObjectSource(new JSONObject("{stations:{}}"), new Object[] { false });
		assertEquals(0, ((List) source.get()).size());
	}
}
