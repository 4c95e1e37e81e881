/*
 * Models one downloadable theme: its name, the URL of its zip archive, the parsed strings.json,
 * and two flags for whether the archive was downloaded and extracted. The flags are stored as
 * boolean prefs keyed by the theme name and read back in the constructor, so progress survives
 * restarts. ThemeManager sets them in order: setDownloaded after the download, then markUnzipped
 * and loadStrings after extraction.
 */
package sg.vallavio.theme;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.AppSession;
import sg.vallavio.json.JsonSerializable;
import sg.vallavio.json.JsonUtils;
import sg.vallavio.util.CachedFile;
import sg.vallavio.util.FileUtils;

public final class Theme implements JsonSerializable {
	private JSONObject     strings;
	private HashMap                        cache  = new HashMap();
	private String                         name;
	private String                         url;
	private CachedFile                     archive;
	private boolean                        downloaded;
	private boolean                        unzipped;

	public Theme(final String name, final String url) {
		this.name = name;
		this.url = url;
		this.archive = new CachedFile(url, true);
		this.downloaded = AppSession.getInstance().getBoolPref("theme_downloaded_" + name);
		this.unzipped = AppSession.getInstance().getBoolPref("theme_unzippped_" + name);
	}

	public final void update(final Theme anotherTheme) {
		this.name = anotherTheme.name;

		// Archive and URL are replaced only when the archives differ, and then the old archive
		// file is deleted and the cache cleared; the name is copied either way.
		if (!this.archive.equals(anotherTheme.archive)) {
			this.cache.clear();
			this.archive.deleteFile();
			this.archive = anotherTheme.archive;
			this.url = anotherTheme.url;
		}
	}

	public final void setDownloaded(final boolean downloaded) {
		this.downloaded = downloaded;
		AppSession.getInstance().setBoolPref("theme_downloaded_" + this.name, this.downloaded);
	}

	public final boolean isDownloaded() {
		return this.downloaded;
	}

	public final boolean isUnzipped() {
		return this.unzipped;
	}

	public final boolean deleteArchive() {
		return this.archive.deleteFile();
	}

	public final String getName() {
		return this.name;
	}

	public final String getUrl() {
		return this.url;
	}

	/**
	 * Two themes are equal when their names match, whatever their URLs, which agrees with hashCode
	 * below.
	 */
	@Override
	public final boolean equals(final Object anotherObject) {
		if (anotherObject == null || !(anotherObject instanceof Theme)) return false;
		return this.name.equals(((Theme) anotherObject).name);
	}

	public final CachedFile getArchive() {
		return this.archive;
	}

	public final JSONObject getStrings() {
		return this.strings;
	}

	public final void markUnzipped() {
		this.unzipped = true;
		AppSession.getInstance().setBoolPref("theme_unzippped_" + this.name, this.unzipped);
	}

	@Override
	public final int hashCode() {
		return this.name.hashCode();
	}

	public final void loadStrings() {
		// Strings exist only after extraction; before that, or if the file is missing or cannot be
		// parsed, the field keeps its previous value, possibly null.
		if (this.unzipped) {
			// Reads <cache dir>/<name>/strings.json, the directory ThemeManager.install extracts
			// into.
			final String stringsFilePath = ThemeManager.getThemeDir(this.name) + "strings.json";
			final File f = new File(stringsFilePath);

			if (f.exists()) try {
				this.strings = new JSONObject(FileUtils.readFile(f));
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final JSONObject toJSON() {
		final JSONObject json = JsonUtils.toClassNameJson(this);

		try {
			// Adds a single entry mapping the theme name to its archive URL.
			json.put(this.name, this.url);
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public final String toString() {
		return toJSON().toString();
	}
}
