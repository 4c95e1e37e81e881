/*
 * Runnable that calls ThemeManager.install for a theme already downloaded but not yet extracted.
 */
package sg.vallavio.theme;

final class ThemeUnzipTask implements Runnable {
	final ThemeManager manager;
	private final Theme          theme;

	ThemeUnzipTask(final ThemeManager manager, final Theme theme) {
		this.manager = manager;
		this.theme = theme;
	}

	@Override
	public final void run() {
		this.manager.install(this.theme);
	}
}
