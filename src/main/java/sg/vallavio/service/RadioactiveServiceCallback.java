package sg.vallavio.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface RadioactiveServiceCallback extends IInterface {
    void onTrackInfo(byte[] data) throws RemoteException;

    void onState(boolean isPlaybackStarted, byte[] metaData, byte[] stationData) throws RemoteException;

    void onStationEvent(String eventType, boolean success) throws RemoteException;

    void onStationInfo(byte[] stationData) throws RemoteException;

    void onStatus(int bufferPercent) throws RemoteException;

    void onStationUpdate(byte[] stationData) throws RemoteException;

    void onStop() throws RemoteException;

    void onMessage(String message) throws RemoteException;

    void onError(int errorCode, String errorMessage) throws RemoteException;
}
