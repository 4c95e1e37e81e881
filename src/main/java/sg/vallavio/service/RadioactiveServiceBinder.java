package sg.vallavio.service;

import android.os.IInterface;
import android.os.RemoteException;

import sg.vallavio.analytics.datacounter.DataUsage;

public interface RadioactiveServiceBinder extends IInterface {

	String getSetting(String p1) throws RemoteException;

	void registerCallback(RadioactiveServiceCallback p1)
			throws RemoteException;

	void putSetting(String p1, String p2) throws RemoteException;

	void downloadFileRetry(String p1, boolean p2) throws RemoteException;

	void registerCallbackWithFlags(RadioactiveServiceCallback p1, int p2)
			throws RemoteException;

	void changeStation(byte[] p1) throws RemoteException;

	void logDetailedEvent(String p1, String p2, String p3, String p4)
			throws RemoteException;

	void playStream() throws RemoteException;

	void stopStream() throws RemoteException;

	void logAnalyticsCounter(String p1) throws RemoteException;

	void downloadFile(String p1) throws RemoteException;

	void killProcess() throws RemoteException;

	void logAnalyticsEvent(String p1, String p2) throws RemoteException;

	void clearSettings() throws RemoteException;

	void logCounterEvent(String p1) throws RemoteException;

	DataUsage getDataUsage(String p1) throws RemoteException;

	void startPlayback(byte[] p1) throws RemoteException;

	void logEvent(String p1, String p2, String p3, String p4) throws RemoteException;
}
