/*
 * Turns each RadioactiveServiceBinder call into one binder transaction on the remote object. The
 * static transact helper writes the interface token and the arguments, runs the call and checks
 * the reply for a remote exception. Most methods recycle the reply at once; getSetting and
 * getDataUsage read their answer from it first. RadioactiveServiceCallbackProxy uses the same
 * helper with its own descriptor, so both directions share one argument encoding.
 */
package sg.vallavio.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import sg.vallavio.analytics.datacounter.DataUsage;

/**
 * Client half of RadioactiveServiceStub, for a service in another process: each call is one
 * transaction with the stub's descriptor and code.
 */
final class RemoteServiceProxy implements RadioactiveServiceBinder {
	private static final String DESCRIPTOR = "sg.vallavio.service.IRadioactiveService";
	private final IBinder remote;

	RemoteServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/** Writes the arguments by type, runs the call and hands back the reply, to be recycled. */
	static Parcel transact(IBinder remote, String descriptor, int code, Object... args) throws RemoteException {
		// The data parcel is recycled in the finally block, but the reply goes back still open, so
		// every caller has to recycle it.
		Parcel data = Parcel.obtain(), reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(descriptor);
			// Arguments are written in the order given, by runtime type: Integer as an int,
			// Boolean as an int 1 or 0, byte[] as a byte array, a callback as its binder. Example:
			// code 0x6 with "u" and true writes the token, then the string "u", then 1.
			for (Object arg : args) {
				if (arg instanceof Integer) {
					data.writeInt((Integer) arg);
				} else if (arg instanceof Boolean) {
					data.writeInt((Boolean) arg ? 1 : 0);
				} else if (arg instanceof byte[]) {
					data.writeByteArray((byte[]) arg);
				} else if (arg instanceof RadioactiveServiceCallback) {
					data.writeStrongBinder(((RadioactiveServiceCallback) arg).asBinder());
				} else {
					// Anything not matched above is cast to String, so another type throws
					// ClassCastException; a null argument matches no instanceof test and is
					// written as a null string.
					data.writeString((String) arg);
				}
			}
			// Flag 0 makes this a two-way call that waits for the reply.
			remote.transact(code, data, reply, 0);
			// Rethrows here an exception the remote side wrote into the reply; otherwise the reply
			// is left positioned at the return value.
			reply.readException();
			return reply;
		} finally {
			data.recycle();
		}
	}

	private Parcel call(int code, Object... args) throws RemoteException {
		return transact(remote, DESCRIPTOR, code, args);
	}

	@Override
	public void killProcess() throws RemoteException {
		call(0x1).recycle();
	}

	@Override
	public void changeStation(byte[] stationData) throws RemoteException {
		call(0x2, stationData).recycle();
	}

	@Override
	public void startPlayback(byte[] stationData) throws RemoteException {
		call(0x3, stationData).recycle();
	}

	@Override
	public void playStream() throws RemoteException {
		call(0x4).recycle();
	}

	@Override
	public void stopStream() throws RemoteException {
		call(0x5).recycle();
	}

	@Override
	public void downloadFileRetry(String url, boolean useCached) throws RemoteException {
		call(0x6, url, useCached).recycle();
	}

	@Override
	public void downloadFile(String url) throws RemoteException {
		call(0x7, url).recycle();
	}

	@Override
	public void registerCallback(RadioactiveServiceCallback callback) throws RemoteException {
		call(0x8, callback).recycle();
	}

	@Override
	public void unregisterCallback(RadioactiveServiceCallback callback, int connectedSeconds) throws RemoteException {
		// The callback goes first as its binder, then the seconds as an int.
		call(0x9, callback, connectedSeconds).recycle();
	}

	@Override
	public void putSetting(String key, String value) throws RemoteException {
		call(0xa, key, value).recycle();
	}

	@Override
	public String getSetting(String key) throws RemoteException {
		Parcel reply = call(0xb, key);
		try {
			return reply.readString();
		} finally {
			reply.recycle();
		}
	}

	@Override
	public void clearSettings() throws RemoteException {
		call(0xc).recycle();
	}

	@Override
	public void logCounterEvent(String view) throws RemoteException {
		call(0xd, view).recycle();
	}

	@Override
	public void logEvent(String view, String station, String artist, String song) throws RemoteException {
		call(0xe, view, station, artist, song).recycle();
	}

	@Override
	public void logDetailedEvent(String method, String station, String artist, String song) throws RemoteException {
		call(0xf, method, station, artist, song).recycle();
	}

	@Override
	public void logAnalyticsEvent(String station, String method) throws RemoteException {
		call(0x10, station, method).recycle();
	}

	@Override
	public void logAnalyticsCounter(String ad) throws RemoteException {
		call(0x11, ad).recycle();
	}

	@Override
	public DataUsage getDataUsage(String dataType) throws RemoteException {
		Parcel reply = call(0x12, dataType);
		try {
			// The reply starts with an int flag: nonzero means a DataUsage follows and is built by
			// its CREATOR from the rest of the parcel; zero gives null.
			return reply.readInt() != 0 ? (DataUsage) DataUsage.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
		}
	}
}
