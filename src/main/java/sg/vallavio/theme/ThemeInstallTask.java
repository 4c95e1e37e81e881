/*
 * Runnable that calls ThemeManager.install for one theme, started on a new thread once its archive
 * downloads.
 */
package sg.vallavio.theme;

final class ThemeInstallTask implements Runnable {
	final ThemeManager manager;
	private final Theme          theme;

	ThemeInstallTask(final ThemeManager manager, final Theme theme) {
		this.manager = manager;
		this.theme = theme;
	}

	@Override
	public final void run() {
		this.manager.install(this.theme);
	}
}
