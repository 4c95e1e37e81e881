/*
 * App-specific session that always reports itself unavailable and uses the application key as its
 * default station.
 */
package sg.bravofen;

import android.app.Activity;
import android.os.Handler;

import sg.vallavio.app.common.AppSession;
import sg.vallavio.app.common.RadioactiveApp;

public final class SonarSession extends AppSession {
	public int luckySpins;

	/**
	 * Casts the shared instance, so a different AppSession subclass being active causes a
	 * ClassCastException.
	 */
	public static SonarSession getInstance() {
		return (SonarSession) AppSession.instance;
	}

	public SonarSession(Activity activity, Handler handler) {
		super(activity, handler);
		defaultStation = RadioactiveApp.instance.getAppKey();
	}

	@Override
	public final boolean isAvailable() {
		return false;
	}
}
