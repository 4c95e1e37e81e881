/*
 * Remote interface of the playback service as clients see it. It covers station changes and
 * playback control, file downloads, a key/value settings store, analytics logging, data usage
 * queries, callback registration and process shutdown. Stations travel as serialized byte arrays,
 * and each call may throw RemoteException when the binder link fails.
 */
package sg.vallavio.service;

import android.os.IInterface;
import android.os.RemoteException;

import sg.vallavio.analytics.datacounter.DataUsage;

public interface RadioactiveServiceBinder extends IInterface {

	String getSetting(String key) throws RemoteException;

	void registerCallback(RadioactiveServiceCallback callback)
			throws RemoteException;

	void putSetting(String key, String value) throws RemoteException;

	void downloadFileRetry(String url, boolean useCached) throws RemoteException;

	void unregisterCallback(RadioactiveServiceCallback callback, int connectedSeconds)
			throws RemoteException;

	void changeStation(byte[] stationData) throws RemoteException;

	void logDetailedEvent(String method, String station, String artist, String song)
			throws RemoteException;

	void playStream() throws RemoteException;

	void stopStream() throws RemoteException;

	void logAnalyticsCounter(String ad) throws RemoteException;

	void downloadFile(String url) throws RemoteException;

	void killProcess() throws RemoteException;

	void logAnalyticsEvent(String station, String method) throws RemoteException;

	void clearSettings() throws RemoteException;

	void logCounterEvent(String view) throws RemoteException;

	/**
	 * May return null; the stub then writes a 0 marker in place of the object.
	 */
	DataUsage getDataUsage(String dataType) throws RemoteException;

	void startPlayback(byte[] stationData) throws RemoteException;

	void logEvent(String view, String station, String artist, String song) throws RemoteException;
}
