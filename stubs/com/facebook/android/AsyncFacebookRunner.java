/*
 * Stand-in for the Facebook client's asynchronous graph requests: GETs Facebook.GRAPH_URL +
 * path on a background thread and hands the body to the listener.
 */
package com.facebook.android;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	/**
	 * The Facebook client is ignored in this stub, so no access token goes with requests, while
	 * the SDK's runner sends each request through that client.
	 */
	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(Facebook.GRAPH_URL + graphPath).openConnection();
					if (c.getResponseCode() / 100 != 2) {
						listener.onFacebookError(new FacebookError("HTTP " + c.getResponseCode()), null);
						return;
					}
					InputStream in = c.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
					in.close();
					listener.onComplete(body.toString("UTF-8"), null);
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e, null);
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e, null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				}
			}
		}).start();
	}
}
