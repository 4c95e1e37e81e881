/*
 * Server side of RadioactiveServiceBinder; ServiceBinder supplies the method bodies. The
 * constructor attaches the object under the service descriptor. onTransact unpacks each
 * transaction code from the parcel and calls the matching abstract method. It then writes a
 * no-exception marker and any result into the reply. Codes 0x1 through 0x12 are handled here, and
 * every other code falls back to Binder's default handling.
 */
package sg.vallavio.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import sg.vallavio.analytics.datacounter.DataUsage;

public abstract class RadioactiveServiceStub extends Binder implements RadioactiveServiceBinder {
	public RadioactiveServiceStub() {
		this.attachInterface(this, "sg.vallavio.service.IRadioactiveService");
	}

	@Override
	public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
		switch (code) {
			default: {
				return super.onTransact(code, data, reply, flags);
			}
			// INTERFACE_TRANSACTION answers with the descriptor so the caller can confirm which
			// interface it reached.
			case IBinder.INTERFACE_TRANSACTION: {
				reply.writeString("sg.vallavio.service.IRadioactiveService");
				return true;
			}
			case 0x1: {
				// Every case first checks the parcel's interface token, so a parcel written for
				// another descriptor is refused before any argument is read.
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				this.killProcess();
				reply.writeNoException();
				return true;
			}
			case 0x2: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				// The station stays a raw byte array here; decoding is left to the implementation.
				final byte[] _arg0 = data.createByteArray();
				this.changeStation(_arg0);
				reply.writeNoException();
				return true;
			}
			case 0x3: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				final byte[] _arg0 = data.createByteArray();
				this.startPlayback(_arg0);
				reply.writeNoException();
				return true;
			}
			case 0x4: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				this.playStream();
				reply.writeNoException();
				return true;
			}
			case 0x5: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				this.stopStream();
				reply.writeNoException();
				return true;
			}
			case 0x6: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				final String _arg0 = data.readString();
				// The useCached flag arrives as an int, and nonzero means true.
				final boolean _arg1 = data.readInt() != 0;
				this.downloadFileRetry(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case 0x7: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				final String _arg0 = data.readString();
				this.downloadFile(_arg0);
				reply.writeNoException();
				return true;
			}
			case 0x8: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				// The callback arrives as a binder and is wrapped by
				// RadioactiveServiceCallbackStub.asInterface. A same-process client gets its own
				// object back, a remote one gets a proxy, and a null binder becomes a null
				// callback.
				final RadioactiveServiceCallback _arg0 = RadioactiveServiceCallbackStub.asInterface(data.readStrongBinder());
				this.registerCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case 0x9: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				final RadioactiveServiceCallback _arg0 = RadioactiveServiceCallbackStub.asInterface(data.readStrongBinder());
				// The connected-seconds int is read after the callback binder, so senders must
				// write the two in that order.
				final int _arg1 = data.readInt();
				this.unregisterCallback(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case 0xa: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				final String _arg0 = data.readString();
				final String _arg1 = data.readString();
				this.putSetting(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case 0xb: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				final String _arg0 = data.readString();
				// Besides 0x12, this is the only case that writes a result; the string follows the
				// no-exception marker and may be null.
				final String _result = this.getSetting(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 0xc: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				this.clearSettings();
				reply.writeNoException();
				return true;
			}
			case 0xd: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				final String _arg0 = data.readString();
				this.logCounterEvent(_arg0);
				reply.writeNoException();
				return true;
			}
			case 0xe: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				final String _arg0 = data.readString();
				final String _arg1 = data.readString();
				final String _arg2 = data.readString();
				final String _arg3 = data.readString();
				this.logEvent(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			case 0xf: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				final String _arg0 = data.readString();
				final String _arg1 = data.readString();
				final String _arg2 = data.readString();
				final String _arg3 = data.readString();
				this.logDetailedEvent(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			case 0x10: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				final String _arg0 = data.readString();
				final String _arg1 = data.readString();
				this.logAnalyticsEvent(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case 0x11: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				final String _arg0 = data.readString();
				this.logAnalyticsCounter(_arg0);
				reply.writeNoException();
				return true;
			}
			case 0x12: {
				data.enforceInterface("sg.vallavio.service.IRadioactiveService");
				final String _arg0 = data.readString();
				final DataUsage _result = this.getDataUsage(_arg0);
				reply.writeNoException();
				// A 1 or 0 marker comes before the DataUsage so the reader can tell a present
				// value from null. For example, a null result produces only the no-exception
				// header followed by the int 0.
				if (_result != null) {
					reply.writeInt(0x1);
					// The flag 0x1 matches Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking this
					// as a return value.
					_result.writeToParcel(reply, 0x1);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
		}
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
