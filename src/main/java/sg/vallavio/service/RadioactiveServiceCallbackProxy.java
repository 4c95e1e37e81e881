/*
 * Forwards each callback method over a binder as one transaction, carrying the method's fixed code
 * and its arguments, written in order by RemoteServiceProxy.transact under the callback
 * descriptor. Codes run from 0x1 to 0x9 in declaration order, and the receiving side tells the
 * calls apart only by them.
 */
package sg.vallavio.service;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Client half of RadioactiveServiceCallbackStub, for a callback in another process.
 */
final class RadioactiveServiceCallbackProxy implements RadioactiveServiceCallback {
	/**
	 * Written at the head of every transaction so the receiving side can check which interface is
	 * being called.
	 */
	private static final String DESCRIPTOR = "sg.vallavio.service.IRadioactiveServiceCallback";
	private final IBinder remote;

	RadioactiveServiceCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/**
	 * Callbacks return nothing, so the reply parcel is released as soon as the call returns.
	 */
	private void call(int code, Object... args) throws RemoteException {
		RemoteServiceProxy.transact(remote, DESCRIPTOR, code, args).recycle();
	}

	@Override
	public void onStationInfo(byte[] stationData) throws RemoteException {
		call(0x1, stationData);
	}

	@Override
	public void onError(int errorCode, String errorMessage) throws RemoteException {
		call(0x2, errorCode, errorMessage);
	}

	@Override
	public void onStatus(int bufferPercent) throws RemoteException {
		call(0x3, bufferPercent);
	}

	@Override
	public void onStationUpdate(byte[] stationData) throws RemoteException {
		call(0x4, stationData);
	}

	@Override
	public void onTrackInfo(byte[] data) throws RemoteException {
		call(0x5, data);
	}

	@Override
	public void onStop() throws RemoteException {
		call(0x6);
	}

	@Override
	public void onState(boolean playing, byte[] stationData, byte[] metaData) throws RemoteException {
		// The boolean travels as an int, 1 for playing and 0 otherwise, ahead of the two byte
		// arrays.
		call(0x7, playing, stationData, metaData);
	}

	@Override
	public void onFileDownloaded(String url, boolean failed) throws RemoteException {
		call(0x8, url, failed);
	}

	@Override
	public void onServiceError(String errorName) throws RemoteException {
		call(0x9, errorName);
	}
}
