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
		Parcel data = Parcel.obtain(), reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(descriptor);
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
					data.writeString((String) arg);
				}
			}
			remote.transact(code, data, reply, 0);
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
	public void changeStation(byte[] p1) throws RemoteException {
		call(0x2, p1).recycle();
	}

	@Override
	public void startPlayback(byte[] p1) throws RemoteException {
		call(0x3, p1).recycle();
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
	public void downloadFileRetry(String p1, boolean p2) throws RemoteException {
		call(0x6, p1, p2).recycle();
	}

	@Override
	public void downloadFile(String p1) throws RemoteException {
		call(0x7, p1).recycle();
	}

	@Override
	public void registerCallback(RadioactiveServiceCallback p1) throws RemoteException {
		call(0x8, p1).recycle();
	}

	@Override
	public void registerCallbackWithFlags(RadioactiveServiceCallback p1, int p2) throws RemoteException {
		call(0x9, p1, p2).recycle();
	}

	@Override
	public void putSetting(String p1, String p2) throws RemoteException {
		call(0xa, p1, p2).recycle();
	}

	@Override
	public String getSetting(String p1) throws RemoteException {
		Parcel reply = call(0xb, p1);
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
	public void logCounterEvent(String p1) throws RemoteException {
		call(0xd, p1).recycle();
	}

	@Override
	public void logEvent(String p1, String p2, String p3, String p4) throws RemoteException {
		call(0xe, p1, p2, p3, p4).recycle();
	}

	@Override
	public void logDetailedEvent(String p1, String p2, String p3, String p4) throws RemoteException {
		call(0xf, p1, p2, p3, p4).recycle();
	}

	@Override
	public void logAnalyticsEvent(String p1, String p2) throws RemoteException {
		call(0x10, p1, p2).recycle();
	}

	@Override
	public void logAnalyticsCounter(String p1) throws RemoteException {
		call(0x11, p1).recycle();
	}

	@Override
	public DataUsage getDataUsage(String p1) throws RemoteException {
		Parcel reply = call(0x12, p1);
		try {
			return reply.readInt() != 0 ? (DataUsage) DataUsage.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
		}
	}
}
