/*
 * Keeps the set of downloadable themes, fetches and extracts each one, and resolves text and
 * drawables against the theme chosen by the current station. update reconciles local themes with a
 * server list and asks the service to download missing archives, recording url to name so the
 * download-completed callback can find the theme; that callback starts a worker thread which calls
 * install to unzip into the cache directory. Station changes go through applyStation, which sets
 * the current theme and per-image overrides read by getDrawable. The theme list is saved as JSON
 * in the ThemesManager pref after each change.
 */
package sg.vallavio.theme;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.AppSession;
import sg.vallavio.app.common.DrawableCache;
import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;
import sg.vallavio.json.JsonSerializable;
import sg.vallavio.json.JsonUtils;
import sg.vallavio.service.RadioactiveService;
import sg.vallavio.service.RadioactiveServiceConnection;
import sg.vallavio.service.ServiceEventListener;
import sg.vallavio.util.FileUtils;
import sg.vallavio.util.StringUtils;
import sg.vallavio.util.ZipExtractor;

public final class ThemeManager implements JsonSerializable, ServiceEventListener {
	/**
	 * Theme name to Theme.
	 */
	private final HashMap themes       = new HashMap();
	/**
	 * Archive URL to theme name, filled when a download is requested and used to route the
	 * completion callback.
	 */
	private final HashMap urlToName    = new HashMap();
	private String        currentTheme = null;
	/**
	 * Image file name, such as "logo.png", to the name of the theme whose directory supplies that
	 * image instead of the current theme.
	 */
	private final HashMap overrides    = new HashMap();
	/**
	 * Listeners are WeakHashMap keys with a dummy value, so registering does not keep a listener
	 * alive; the map is synchronized because worker threads read it.
	 */
	protected final Map   listeners    = Collections.synchronizedMap(new WeakHashMap());

	private ThemeManager(final RadioactiveServiceConnection service) {
		// Every constructed instance registers for service callbacks, including the temporary one
		// update parses into.
		service.addCallback(this);
	}

	public static ThemeManager load(final RadioactiveServiceConnection service) {
		ThemeManager instance = null;
		// When the pref is absent, empty or not valid JSON, a fresh empty manager is created and
		// saved at once so the pref exists next time.
		String serialized = AppSession.getInstance().getStringPref("ThemesManager", null);

		if (!StringUtils.isNullOrEmpty(serialized)) try {
			final JSONObject json = new JSONObject(serialized);
			instance = fromJson(json, service);
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		if (instance == null) {
			instance = new ThemeManager(service);
			instance.save();
		}

		return instance;
	}

	private void save() {
		AppSession.getInstance().setPref("ThemesManager", this.toJSON().toString());
	}

	private void addTheme(final String name, final Theme theme) {
		this.themes.put(name, theme);
		// Loads strings.json straight away so an already extracted theme serves text without
		// another install.
		theme.loadStrings();

		for (final Object holder : snapshotListeners()) {
			((ThemeListener) holder).onThemeChanged();
		}
	}

	private Set snapshotListeners() {
		// Copying under the map's lock gives the loop a stable set that callbacks and garbage
		// collection cannot change mid-iteration; the copy still holds keys weakly.
		synchronized (this.listeners) {
			return new WeakHashMap(this.listeners).keySet();
		}
	}

	private static ThemeManager fromJson(final JSONObject json, final RadioactiveServiceConnection service) {
		final ThemeManager instance = new ThemeManager(service);
		// A missing "themes" object gives an empty manager; a JSONException stops the loop but
		// keeps the themes added so far.
		final JSONObject themesJson = json.optJSONObject("themes");

		if (themesJson != null) try {
			final JSONArray names = themesJson.names();

			for (int i = 0; i < themesJson.length(); i++) {
				final String name = names.getString(i);
				final Theme theme = new Theme(name, themesJson.getString(name));

				// The new instance has no listeners yet, so this notifies no one.
				instance.addTheme(theme.getName(), theme);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return instance;
	}

	private void removeTheme(final Theme theme) {
		if (theme != null) {
			// Dropping the URL from urlToName too means a later download completion for it is
			// ignored.
			this.themes.remove(theme.getName());
			this.urlToName.remove(theme.getUrl());
			theme.deleteArchive();

			final String name = theme.getName();
			final String path = ImageFileCache.cacheDir + name + "/";

			final File f = new File(path);
			// Deletes only when the path resolves inside the cache directory, so a name such as
			// "../x" cannot remove outside files.
			if (isInsideCacheDir(path) && f.exists()) {
				FileUtils.deleteRecursive(f);
			}
		}
	}

	private static boolean isInsideCacheDir(final String path) {
		try {
			final String base = new File(ImageFileCache.cacheDir).getCanonicalPath();
			// The trailing separator stops a sibling like "<cache>Other/" from matching as a
			// prefix, and an empty name fails too, since "<cache>/" resolves to the base itself.
			// Paths that cannot be resolved count as outside.
			final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return new File(path).getCanonicalPath().startsWith(prefix);
		} catch (final IOException e) {
			return false;
		}
	}

	public static String getThemeDir(final String name) {
		// Returns "" for a null or empty name, so callers appending a file name get just that
		// name.
		return !StringUtils.isNullOrEmpty(name) ? (ImageFileCache.cacheDir + name + "/") : "";
	}

	@Override
	public final void RadioactiveService__onFileDownloadOperationCompleted(final String url, final boolean failed) {
		// Failed downloads are ignored; the theme keeps downloaded false, so update requests it
		// again.
		if (!failed) {
			// URLs missing from urlToName, such as other downloads, map to no name and are
			// skipped.
			final String name = (String) this.urlToName.get(url);

			if (!StringUtils.isNullOrEmpty(name)) {
				final Theme theme = (Theme) this.themes.get(name);

				theme.setDownloaded(true);

				// Listeners hear about the download here on the callback's thread, then again
				// through the main handler once install finishes.
				for (final Object holder : snapshotListeners()) {
					((ThemeListener) holder).onThemeChanged();
				}

				save();
				new Thread(new ThemeInstallTask(this, theme)).start();
			}
		}
	}

	@Override
	public final void RadioactiveService__onMusicBufferStatusUpdate(final int progress) {
	}

	@Override
	public final void RadioactiveService__onMusicMetaUpdate(final TrackMetadata meta) {
	}

	@Override
	public final void RadioactiveService__onMusicStatusUpdate(final int status, final String message) {
	}

	@Override
	public final void RadioactiveService__onServiceConnected(final boolean playing, final Station currentStation,
			final TrackMetadata meta) {
	}

	@Override
	public final void RadioactiveService__onServiceDisconnected() {
	}

	@Override
	public final void RadioactiveService__onStartPlayback(final Station chosenStation) {
	}

	@Override
	public final void RadioactiveService__onStationChanged(final Station station) {
		// Stations without a theme object leave the current theme and overrides unchanged.
		if (station != null) {
			final JSONObject json = station.theme;
			if (json != null) applyStation(json);
		}
	}

	@Override
	public final void RadioactiveService__onStopPlayback() {
	}

	public final String getText(final String name) {
		final Theme theme = (Theme) this.themes.get(StringUtils.emptyIfNull(this.currentTheme));

		if (theme != null) {
			final JSONObject strings = theme.getStrings();

			// Example: strings {"title":{"text":"Hi"}} gives "Hi" for getText("title"); for
			// "other" getJSONObject throws, a warning is logged and the app string named "other"
			// is used, or "" if there is none.
			if (strings != null) try {
				final JSONObject string = strings.getJSONObject(name);
				return string.optString("text");
			} catch (final JSONException e) {
				Log.w(RadioactiveApp.logTag, e.getMessage());
			}
		}

		return StringUtils.emptyIfNull(RadioactiveApp.instance.getStringByName(name));
	}

	public final void applyStation(final JSONObject json) {
		// optString gives "" when "theme" is missing, so getDrawable then skips the current-theme
		// step.
		this.currentTheme = json != null ? json.optString("theme") : null;
		// Overrides from the previous station are always dropped, even when the new JSON has none.
		this.overrides.clear();

		final JSONObject overridesJson = json != null ? json.optJSONObject("overrides") : null;
		if (overridesJson != null) {
			final JSONArray names = overridesJson.names();

			// Example: {"theme":"dark","overrides":{"logo.png":"light"}} takes logo.png from the
			// light theme's directory and every other image from dark. Entries that fail to read
			// are logged and skipped.
			if (names != null) for (int i = 0; i < names.length(); i++) try {
				final String name = names.optString(i);

				if (!StringUtils.isNullOrEmpty(name)) {
					final String value = overridesJson.getString(name);
					this.overrides.put(name, value);
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public final void update(final JSONObject json, final RadioactiveServiceConnection service) {
		final ThemeManager updateData = fromJson(json, service);

		{
			// Iterates a copy because removeTheme changes themes; this first pass drops local
			// themes the server no longer lists.
			final ArrayList list = new ArrayList(this.themes.values());
			for (final Object obj : list) {
				final Theme localTheme = (Theme) obj;
				final Theme remoteTheme = (Theme) updateData.themes.get(localTheme.getName());

				if (remoteTheme == null) removeTheme(localTheme);
			}
		}

		for (final Object holder : updateData.themes.values()) {
			final Theme remoteTheme = (Theme) holder;
			final Theme localTheme = (Theme) this.themes.get(remoteTheme.getName());

			// A new name is added; a changed URL is treated as a new theme, deleting the old
			// archive and extracted files; a matching URL goes through Theme.update.
			if (localTheme == null) addTheme(remoteTheme.getName(), remoteTheme);
			else if (!localTheme.getUrl().equals(remoteTheme.getUrl())) {
				removeTheme(localTheme);
				addTheme(remoteTheme.getName(), remoteTheme);
			} else localTheme.update(remoteTheme);
		}

		final ArrayList list = new ArrayList(this.themes.values());
		for (final Object obj : list) {
			final Theme localTheme = (Theme) obj;
			// Final pass: themes not yet downloaded are requested and recorded in urlToName for
			// the completion callback, while downloaded but unextracted ones are extracted on a
			// new thread.
			if (!localTheme.isDownloaded()) {
				service.downloadFile(localTheme.getUrl(), true);
				this.urlToName.put(localTheme.getUrl(), localTheme.getName());
			} else if (!localTheme.isUnzipped()) new Thread(new ThemeUnzipTask(this, localTheme)).start();
		}

		save();
	}

	public final void install(final Theme theme) {
		final String name = theme.getName();
		final String path = ImageFileCache.cacheDir + name + "/";

		// A path outside the cache directory or a failed unzip resets downloaded to false, so the
		// next update downloads the archive again.
		if (isInsideCacheDir(path)) {
			File f = new File(path);
			// A previous extraction is wiped first so files from an older archive do not survive
			// beside the new ones.
			if (f.exists()) FileUtils.deleteRecursive(f);

			f = new File(path);
			f.mkdirs();

			if (ZipExtractor.unzip(theme.getArchive().getFilePath(), path)) {
				// The flag is saved and strings reloaded before listeners are notified, so their
				// callbacks see the new text.
				theme.markUnzipped();
				theme.loadStrings();

				// Installing runs on a worker thread; listeners are told on the main one.
				for (final Object holder : snapshotListeners()) {
					RadioactiveService.mainHandler.post(new ThemeChangedNotifier((ThemeListener) holder));
				}
			} else theme.setDownloaded(false);
		} else theme.setDownloaded(false);

		// State is saved, then the archive is deleted whether or not extraction succeeded.
		save();
		theme.deleteArchive();
	}

	public final void addListener(final ThemeListener listener) {
		// Registering the same listener twice replaces one key, so it is still called once per
		// change.
		this.listeners.put(listener, Boolean.TRUE);
	}

	public final Drawable getDrawable(final String name) {
		// Names without an extension get ".png": "play" becomes "play.png", while ".cfg", whose
		// dot is at index 0, becomes ".cfg.png".
		final String img = name.indexOf(".") > 0 ? name : (name + ".png");

		Drawable drawable = null;

		// Lookup order is the override theme for this image, then the current theme, then app
		// resources, first "<name>_selector" and then "<name>", both cached in DrawableCache;
		// resources use the bare name, and null means nothing was found.
		if (this.overrides.containsKey(img)) {
			final String modThemeDir = getThemeDir((String) this.overrides.get(img));

			drawable = ImageFileCache.loadDrawable(modThemeDir + img);
			if (drawable != null) return drawable;
		}

		if (!StringUtils.isNullOrEmpty(this.currentTheme)) {
			final String currentThemeDir = getThemeDir(this.currentTheme);

			drawable = ImageFileCache.loadDrawable(currentThemeDir + img);
			if (drawable != null) return drawable;
		}

		drawable = DrawableCache.get(name + "_selector");

		if (drawable == null) {
			drawable = RadioactiveApp.instance.loadDrawable(name + "_selector");

			if (drawable != null) DrawableCache.put(name + "_selector", drawable);
			else {
				drawable = DrawableCache.get(name);

				if (drawable == null) {
					drawable = RadioactiveApp.instance.loadDrawable(name);
					if (drawable != null) DrawableCache.put(name, drawable);
				}
			}
		}

		return drawable;
	}

	public final Drawable getStateListDrawable(final String name) {
		// The key includes the current theme directory, so each theme gets its own cached state
		// list.
		final String key = getThemeDir(this.currentTheme) + name + "_stateList";

		Drawable drawable = DrawableCache.get(key);

		if (drawable == null) {
			final StateListDrawable stateList = new StateListDrawable();

			final Drawable normal   = getDrawable(name);
			Drawable selected = getDrawable(name + "_s");
			Drawable pushed   = getDrawable(name + "_h");
			Drawable disabled = getDrawable(name + "_d");

			// Missing variants fall back: selected to normal, pushed to selected, disabled to
			// normal.
			if (selected == null) selected = normal;
			if (pushed   == null) pushed = selected;
			if (disabled == null) disabled = normal;

			// A StateListDrawable uses the first entry whose states match, and a negative id
			// requires the state to be absent. Example: a checked, pressed view in a focused
			// window fails the first two entries and gets pushed from the third.
			stateList.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_window_focused }, selected);
			stateList.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_window_focused }, normal);
			stateList.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, pushed);
			stateList.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, pushed);
			stateList.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, selected);
			stateList.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, selected);
			stateList.addState(new int[] { android.R.attr.state_selected }, selected);
			stateList.addState(new int[] { android.R.attr.state_checked }, selected);
			// A disabled view that matched no earlier entry shows disabled; any other unchecked
			// view falls through to normal below.
			stateList.addState(new int[] { -android.R.attr.state_enabled }, disabled);
			stateList.addState(new int[] { -android.R.attr.state_checked }, normal);

			DrawableCache.put(key, stateList);
			drawable = stateList;
		}

		return drawable;
	}

	@Override
	public final JSONObject toJSON() {
		final JSONObject json = JsonUtils.toClassNameJson(this);

		try {
			// Written as {name: url}, the form fromJson reads.
			final JSONObject themesJson = new JSONObject();
			for (final Object theme : this.themes.values()) {
				themesJson.put(((Theme) theme).getName(), ((Theme) theme).getUrl());
			}
			json.put("themes", themesJson);
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
}
