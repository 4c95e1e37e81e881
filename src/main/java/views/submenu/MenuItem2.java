package views.submenu;

import org.json.JSONObject;

/**
 * One row of a list screen: its code, title, subtitle, the URL it opens and its title image.
 */
public final class MenuItem2 {
	private final String code, title, subtitle, url, titleImage;

	public MenuItem2(String code, String title, String subtitle, String url, String titleImage) {
		this.code = code;
		this.title = title;
		this.subtitle = subtitle;
		this.url = url;
		this.titleImage = titleImage;
	}

	/** Reads a config item: id, title, subtitle, url, img. */
	public static MenuItem2 fromJson(JSONObject json) {
		// The config's id becomes the code; a missing key reads as an empty string, never null.
		return new MenuItem2(json.optString("id"), json.optString("title"), json.optString("subtitle"),
				json.optString("url"), json.optString("img"));
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getUrl() {
		return url;
	}

	public String getTitleImage() {
		return titleImage;
	}
}
