/*
 * Holds two flags for shutdown: requestShutdown raises the flag that isShutdownRequested reports,
 * and markShutdownComplete records the end; both log their step.
 */
package sg.vallavio.util;

import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;

public final class ShutdownState {

	private boolean shutdownRequested = false;
	private boolean shutdownComplete = false;

	public final boolean isShutdownRequested() {
		return shutdownRequested;
	}

	public final void markShutdownComplete() {
		shutdownComplete = true;
		Log.i(RadioactiveApp.logTag, "Shutdown OK");
	}

	public final void requestShutdown() {
		Log.i(RadioactiveApp.logTag, "Shutdown Requested...");
		shutdownRequested = true;
	}
}
