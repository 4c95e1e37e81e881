package sg.vallavio.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;
import sg.vallavio.util.Serializer;

/**
 * This instantiate a player service connection.
 * It will expose all the methods and properties to control the headless service from the UI (activities).
 * Apart from those, it will also expose a facility to register and notify the UI of events.
 * All the notifications are posted through the handler to the registered listeners.
 *
 */
public final class RadioactiveServiceConnection extends RadioactiveServiceCallbackStub implements ServiceConnection {

	protected RadioactiveServiceBinder remoteService = null;
	protected RadioactiveServiceBinder connectedService = null;
	
	/**
	 * Listeners are weak keys, so a view that is no longer referenced drops out without
	 * unregistering.
	 */
	protected final Map listeners = Collections.synchronizedMap(new WeakHashMap());
	
	protected long connectTime = 0L;
	
	public final PlayerStateHolder state = new PlayerStateHolder(null);
	
	/**
	 * The parent activity, UI controller
	 */
	public final RadioactiveActivity activity;
	
	protected final Handler handler;
	private final Context context;
	
	public RadioactiveServiceConnection(RadioactiveActivity parent, Handler handler) {
		this.activity = parent;
		this.handler = handler;
		this.context = RadioactiveApp.instance;
		
		final Intent intent = new Intent(this.context, RadioactiveService.class);
		this.context.startService(intent);
		// Starting the service before binding with flags 0 keeps it running after this connection
		// unbinds.
		this.context.bindService(intent, this, 0);
	}

	@Override
	public final void onStop() {
		state.setPlaying(false);
		handler.post(new PlaybackStopNotifier(this));
	}

	@Override
	public final void onStatus(int status) {
		state.setBufferStatus(status);
		handler.post(new BufferStatusNotifier(this));
	}

	@Override
	public final void onError(int status, String message) {
		state.setStatus(status, message);
		handler.post(new StatusUpdateNotifier(this));
	}

	@Override
	public final void onServiceError(String errorName) {
		handler.post(new StateChangeRunnable(this, errorName));
	}

	/**
	 * A null method makes this a no-op; a missing service reference surfaces as
	 * NullPointerException and is handled as a disconnect.
	 */
	public final void trackShare(String method, String station, String artist, String song) {
		if (method != null) {
			try {
				remoteService.logDetailedEvent(method, station, artist, song);
			} catch (NullPointerException e) {
				this.onServiceDisconnected(null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onFileDownloaded(String url, boolean failed) {
		handler.post(new FileDownloadNotifier(this, url, failed));
	}

	public final void playStation(Station station) {
		if (station != null) {
			try {
				remoteService.startPlayback(Serializer.serialize(station));
			} catch (NullPointerException e) {
				this.onServiceDisconnected(null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each new listener is sent the current state right away, so it need not wait for the next
	 * event.
	 */
	public final void addCallback(ServiceEventListener caller) {
		this.listeners.put(caller, Boolean.TRUE);
		handler.post(new ConnectedNotifier(this, caller));
	}

	/**
	 * State is updated before posting, so listeners running on the handler see the new station,
	 * metadata and playing flag.
	 */
	@Override
	public final void onState(boolean playing, byte[] station, byte[] info) {
		state.setMeta((TrackMetadata) Serializer.deserialize(info));
		state.setStation((Station) Serializer.deserialize(station));
		state.setPlaying(playing);
		
		handler.post(new ServiceConnectedNotifier(this));
	}

	@Override
	public final void onTrackInfo(byte[] info) {
		state.setMeta((TrackMetadata) Serializer.deserialize(info));
		
		handler.post(new MetaUpdateNotifier(this));
	}

	/**
	 * Retrieves a copy of all the listeners subscribing to playback events through this connection.
	 * Listeners are only weakly referenced, so a listener that is no longer in use
	 * drops out without having to remove itself.
	 * 
	 * This method WILL NOT throw concurrent modification exception.
	 */
	protected final Set snapshotCallbacks() {
		// Copying into a new map, under the map's lock, lets callers iterate while listeners are
		// added or collected on other threads.
		synchronized (this.listeners) {
			return new WeakHashMap(this.listeners).keySet();
		}
	}

	public final void trackView(String view) {
		if (view != null) {
			try {
				remoteService.logCounterEvent(view);
			} catch (NullPointerException e) {
				this.onServiceDisconnected(null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public final void trackEvent(String event, String station, String artist, String song) {
		if (event != null) {
			try {
				remoteService.logEvent(event, station, artist, song);
			} catch (NullPointerException e) {
				this.onServiceDisconnected(null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any failure to reach the service is still reported to listeners as a failed download, so
	 * the UI never waits on it.
	 */
	public final void downloadFile(String url, boolean useCached) {
		if (url != null) {
			try {
				remoteService.downloadFileRetry(url, useCached);
			} catch (NullPointerException e) {
				this.onFileDownloaded(url, true);
				this.onServiceDisconnected(null);
			} catch (RemoteException e) {
				this.onFileDownloaded(url, true);
			}
		}
	}

	@Override
	public final void onStationInfo(byte[] info) {
		state.setStation((Station) Serializer.deserialize(info));
		handler.post(new StationChangedNotifier(this));
	}

	@Override
	public final void onStationUpdate(byte[] info) {
		state.setStation((Station) Serializer.deserialize(info));
		state.setPlaying(true);
		
		handler.post(new PlaybackStartNotifier(this));
	}

	public final boolean isConnected() {
		return this.remoteService != null;
	}

	/**
	 * Unbinding always happens, even when the service reference is already gone.
	 */
	public final void disconnect() {
		if (this.remoteService != null) {
			try {
				// Elapsed connection time in whole seconds, or 0 when no connect time was
				// recorded; e.g. 5500 ms since connect gives 5.
				final int seconds = (this.connectTime != 0L) ? (int)(System.currentTimeMillis() - this.connectTime) / 1000 : 0;
				remoteService.unregisterCallback(this, seconds);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		this.context.unbindService(this);
	}

	public final void stop() {
		try {
			remoteService.stopStream();
		} catch (NullPointerException e) {
			this.onServiceDisconnected(null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The binder is only stored here; registration runs later on the handler through
	 * CallbackRegistrar.
	 */
	@Override
	public final void onServiceConnected(ComponentName arg0, IBinder service) {
		if (service == null) {
			this.connectedService = null;
		} else {
			// required when invoking local service
			final IInterface iIface = service.queryLocalInterface("sg.vallavio.service.IRadioactiveService");
			if (iIface == null || !(iIface instanceof RadioactiveServiceBinder)) {
				// Proxying required when invoking remote service
				this.connectedService = new RemoteServiceProxy(service);
			} else {
				// Local service
				this.connectedService = (RadioactiveServiceBinder) iIface;
			}
		}
		
		handler.post(new CallbackRegistrar(this));
	}

	@Override
	public final void onServiceDisconnected(ComponentName arg0) {
		// Clearing the reference makes isConnected false and routes later calls into the
		// NullPointerException handlers.
		this.remoteService = null;
		
		handler.post(new ServiceDisconnectedNotifier(this));
	}
}
