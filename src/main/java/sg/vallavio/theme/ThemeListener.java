/*
 * Callback fired when a theme is added, downloaded or installed.
 */
package sg.vallavio.theme;

public interface ThemeListener {
	void onThemeChanged();
}
