package sg.vallavio.theme;

public abstract interface ThemeListener {
	public abstract void onThemeChanged();
}
