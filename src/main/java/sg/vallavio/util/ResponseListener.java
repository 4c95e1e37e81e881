/*
 * Callback that receives the NetworkResponse from Downloader.fetchAsync.
 */
package sg.vallavio.util;

public interface ResponseListener {
	void onResult(NetworkResponse r);
}
