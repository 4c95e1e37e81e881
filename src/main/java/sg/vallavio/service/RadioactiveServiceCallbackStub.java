/*
 * Receiving side of RadioactiveServiceCallback. The constructor attaches the object under the
 * callback descriptor string, and onTransact decodes each transaction code into a call on the
 * abstract callback methods. asInterface turns a binder into a callback. It returns the attached
 * object when it is found locally and otherwise wraps the binder in
 * RadioactiveServiceCallbackProxy. Subclasses supply only the callback bodies.
 */
package sg.vallavio.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RadioactiveServiceCallbackStub extends Binder implements RadioactiveServiceCallback {
	public RadioactiveServiceCallbackStub() {
		this.attachInterface(this, "sg.vallavio.service.IRadioactiveServiceCallback");
	}

	public static RadioactiveServiceCallback asInterface(final IBinder binder) {
		if (binder == null) {
			return null;
		}
		// queryLocalInterface finds the attached object only when the binder lives in this
		// process; a remote binder yields null and falls through to the proxy.
		final IInterface localInterface = binder.queryLocalInterface("sg.vallavio.service.IRadioactiveServiceCallback");
		if (localInterface != null && localInterface instanceof RadioactiveServiceCallback) {
			return (RadioactiveServiceCallback) localInterface;
		}
		return new RadioactiveServiceCallbackProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
		// Each case must read arguments in the order and types the sender wrote them, or the
		// values shift: for code 0x7 that is an int flag, then the station bytes, then the
		// metadata bytes.
		switch (code) {
			default: {
				// Unknown codes go to Binder's own handling.
				return super.onTransact(code, data, reply, flags);
			}
			case IBinder.INTERFACE_TRANSACTION: {
				reply.writeString("sg.vallavio.service.IRadioactiveServiceCallback");
				return true;
			}
			case 0x1: {
				// enforceInterface checks the descriptor token at the head of the parcel, so a
				// parcel written for another interface is refused before any argument is read.
				data.enforceInterface("sg.vallavio.service.IRadioactiveServiceCallback");
				final byte[] _arg0 = data.createByteArray();
				this.onStationInfo(_arg0);
				// No callback returns a value, so the reply holds only the no-exception marker.
				reply.writeNoException();
				return true;
			}
			case 0x2: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveServiceCallback");
				final int _arg0 = data.readInt();
				final String _arg1 = data.readString();
				this.onError(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case 0x3: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveServiceCallback");
				final int _arg0 = data.readInt();
				this.onStatus(_arg0);
				reply.writeNoException();
				return true;
			}
			case 0x4: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveServiceCallback");
				final byte[] _arg0 = data.createByteArray();
				this.onStationUpdate(_arg0);
				reply.writeNoException();
				return true;
			}
			case 0x5: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveServiceCallback");
				final byte[] _arg0 = data.createByteArray();
				this.onTrackInfo(_arg0);
				reply.writeNoException();
				return true;
			}
			case 0x6: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveServiceCallback");
				this.onStop();
				reply.writeNoException();
				return true;
			}
			case 0x7: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveServiceCallback");
				// Booleans travel as ints, and any nonzero value reads as true.
				final boolean _arg0 = data.readInt() != 0;
				final byte[] _arg1 = data.createByteArray();
				final byte[] _arg2 = data.createByteArray();
				this.onState(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case 0x8: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveServiceCallback");
				final String _arg0 = data.readString();
				final boolean _arg1 = data.readInt() != 0;
				this.onFileDownloaded(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case 0x9: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveServiceCallback");
				final String _arg0 = data.readString();
				this.onServiceError(_arg0);
				reply.writeNoException();
				return true;
			}
		}
	}
}
