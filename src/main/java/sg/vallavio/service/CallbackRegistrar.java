/*
 * Runs on the connection's handler after a bind to register the connection as the service's
 * callback, first recording the connect time that disconnect later turns into seconds; a failed
 * registration is handled as a disconnect.
 */
package sg.vallavio.service;

import android.os.RemoteException;
import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.util.StringUtils;

final class CallbackRegistrar implements Runnable {
	
	final RadioactiveServiceConnection parent;
	
	CallbackRegistrar(RadioactiveServiceConnection parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		try {
			this.parent.connectTime = System.currentTimeMillis();
			this.parent.connectedService.registerCallback(this.parent);
		} catch (RemoteException e) {
			Log.e(RadioactiveApp.logTag, "Cant register callback : " + StringUtils.emptyIfNull(e.getMessage()));
			
			this.parent.onServiceDisconnected(null);
		}
	}
}
