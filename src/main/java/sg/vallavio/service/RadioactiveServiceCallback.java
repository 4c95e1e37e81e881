/*
 * Lets the service push events back to a bound client: station and track updates, buffer progress,
 * play state, stop, download results and errors. Station and metadata arrive as serialized byte
 * arrays.
 */
package sg.vallavio.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface RadioactiveServiceCallback extends IInterface {
    void onTrackInfo(byte[] data) throws RemoteException;

    void onState(boolean playing, byte[] stationData, byte[] metaData) throws RemoteException;

    void onFileDownloaded(String url, boolean failed) throws RemoteException;

    void onStationInfo(byte[] stationData) throws RemoteException;

    void onStatus(int bufferPercent) throws RemoteException;

    void onStationUpdate(byte[] stationData) throws RemoteException;

    void onStop() throws RemoteException;

    void onServiceError(String errorName) throws RemoteException;

    void onError(int errorCode, String errorMessage) throws RemoteException;
}
