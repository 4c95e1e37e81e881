package sg.vallavio.theme;

/**
 * Tells one listener, on the thread that runs it, that a theme has changed.
 */
final class ThemeChangedNotifier implements Runnable {
	private final ThemeListener listener;

	ThemeChangedNotifier(final ThemeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Runs on whichever thread it is posted to; the listener is held until then.
		this.listener.onThemeChanged();
	}
}
