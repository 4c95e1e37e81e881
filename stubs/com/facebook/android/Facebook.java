/*
 * Stand-in for the Facebook sign-in service's client, which can't be had here. Login succeeds,
 * unless a test has set userCancels, when the user cancels it. The feed dialog posts its fields
 * over HTTP to GRAPH_URL + "dialog/<action>", and the answer's status decides between onComplete
 * and onFacebookError. GRAPH_URL is the setting "facebook.graph.url" (a system property).
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Facebook {

	public static final String GRAPH_URL = System.getProperty("facebook.graph.url", "http://graph.facebook.example/");

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/** Set by a test: the user cancels the next logins. */
	public static boolean userCancels = false;

	private final String appId;
	private boolean sessionValid = false;

	public Facebook(String appId, String scheme) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		sessionValid = !userCancels;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (userCancels) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				// The token returned is the app id itself; the real client returns the token
				// issued at sign-in.
				values.putString("access_token", appId);
				listener.onComplete(values);
			}
		});
	}

	public void dialog(Context context, final String action, final Bundle params, final DialogListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					StringBuilder form = new StringBuilder();
					for (String key : params.keySet()) {
						form.append(form.length() == 0 ? "" : "&").append(key).append('=')
								.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
					}
					HttpURLConnection c = (HttpURLConnection) new URL(GRAPH_URL + "dialog/" + action).openConnection();
					c.setDoOutput(true);
					OutputStream out = c.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					final int status = c.getResponseCode();
					c.disconnect();
					main.post(new Runnable() {
						public void run() {
							if (status / 100 == 2) {
								// Completes with an empty Bundle; the real dialog passes the
								// values it gets back, such as post_id.
								listener.onComplete(new Bundle());
							} else {
								listener.onFacebookError(new FacebookError("HTTP " + status));
							}
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							listener.onError(new DialogError(String.valueOf(e)));
						}
					});
				}
			}
		}).start();
	}
}
