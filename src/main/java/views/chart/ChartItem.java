package views.chart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chart row. The charts body is a JSON array of {thumbnail, title, artist, voteUp, voteDown},
 * with the vote shares in percent; key is the cover URL.
 */
public final class ChartItem {
	public final String key, title, artist;
	public final int voteUp, voteDown;

	private ChartItem(JSONObject json) {
		// A missing field reads as "" or 0.
		this.key = json.optString("thumbnail");
		this.title = json.optString("title");
		this.artist = json.optString("artist");
		this.voteUp = json.optInt("voteUp");
		this.voteDown = json.optInt("voteDown");
	}

	/** A body that is no JSON array gives no rows. */
	public static List<ChartItem> parseItems(String body) {
		List<ChartItem> items = new ArrayList<ChartItem>();
		try {
			JSONArray array = new JSONArray(body);
			// A throw stops the loop, so rows before a bad entry are kept and the rest are
			// dropped.
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws for an entry that is no object.
				items.add(new ChartItem(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}
}
