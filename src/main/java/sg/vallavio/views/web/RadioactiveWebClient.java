/*
 * Connects a WebView's page callbacks to a Listener and sets up the WebView's settings.
 * TrackWebViewEvents builds an instance whose constructor installs a ChromeClient and a
 * ViewClient. Both hold that instance and forward alerts, progress, load errors and link clicks to
 * its listener. prepareWebViewSettings applies fixed settings, turns on cookies and then calls
 * optional setters by reflection. Both entry points install the same focus-on-touch listener, and
 * whichever runs later replaces the other.
 */
package sg.vallavio.views.web;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;

import sg.vallavio.util.IntentLauncher;

public class RadioactiveWebClient {

	/**
	 * May be null; every forwarding callback checks it before use.
	 */
	protected final Listener listener;

	private final ChromeClient chromeClient = new ChromeClient(this);
	private final ViewClient viewClient = new ViewClient(this);

	/**
	 * Private, so instances only come from TrackWebViewEvents; the WebView keeps the instance
	 * reachable through the two clients it is given.
	 */
	private RadioactiveWebClient(WebView webView, Listener listener) {
		this.listener = listener;
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(viewClient);
		webView.requestFocus(View.FOCUS_DOWN);

		// Returning false lets the WebView still handle the touch; the listener only moves focus
		// to the view on press or release.
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
	}

	/*--- Public Methods ---*/
	public static void TrackWebViewEvents(WebView webView, Listener listener) {
		// The result is not stored; installing the clients on the WebView is the only effect
		// needed.
		new RadioactiveWebClient(webView, listener);
	}
	
	public static void prepareWebViewSettings(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		CookieSyncManager.getInstance().sync();

		// Replaces any touch listener already set on this WebView.
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		final Class<?> classWebSettings = webSettings.getClass();

		// Settings that may be missing on some platform versions are set via reflection
		try {
			classWebSettings.getMethod("setFlashPlayerEnabled", boolean.class).invoke(webSettings, true);
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
		} catch (IllegalAccessException ie) {
			ie.printStackTrace();
		} catch (Exception e) {}

		try {
			// The PluginState enum is found by name and its ON constant is obtained with
			// Enum.valueOf, so the code compiles without referring to that type directly.
			Class<?> classPluginState = Class.forName("android.webkit.WebSettings$PluginState");
			Class<?>[] parameterTypes = new Class[] {classPluginState};
			@SuppressWarnings("unchecked")
			Object parameterValues = Enum.valueOf((Class<Enum>) classPluginState, "ON");

			classWebSettings.getMethod("setPluginState", parameterTypes).invoke(webSettings, parameterValues);
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
		} catch (IllegalAccessException ie) {
			ie.printStackTrace();
		} catch (Exception e) {}

		try {
			classWebSettings.getMethod("setDomStorageEnabled", boolean.class).invoke(webSettings, true);
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
		} catch (IllegalAccessException ie) {
			ie.printStackTrace();
		} catch (Exception e) {}

		// File URLs are denied access to other file and universal origins, even though file access
		// itself was allowed above.
		try {
			classWebSettings.getMethod("setAllowFileAccessFromFileURLs", boolean.class).invoke(webSettings, false);
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
		} catch (IllegalAccessException ie) {
			ie.printStackTrace();
		} catch (Exception e) {}

		try {
			classWebSettings.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class).invoke(webSettings, false);
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
		} catch (IllegalAccessException ie) {
			ie.printStackTrace();
		} catch (Exception e) {}
	}

	/*--- WebViewClient ---*/
	public class ViewClient extends WebViewClient {
		final RadioactiveWebClient client;

		public ViewClient(RadioactiveWebClient webClient) {
			super();
			this.client = webClient;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only errors whose failing URL equals the view's original URL are reported; failures
			// of any other URL are ignored.
			final String thisUrl = view.getOriginalUrl();
			if (thisUrl != null && thisUrl.equals(failingUrl) && client.listener != null) {
				client.listener.Web__pageError(view, errorCode);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The listener decides first; if it declines, IntentLauncher is tried. A true result
			// stops the WebView from loading the URL, and false lets it load the page itself.
			boolean retVal = false;
			if (client.listener != null) {
				retVal = client.listener.Web__handleUrl(view, url);
			}

			if (!retVal) {
				retVal = IntentLauncher.launchUri(url, view.getContext());
			}

			return retVal;
		}
	}

	/*--- WebChromeClient ---*/
	public class ChromeClient extends WebChromeClient {
		final RadioactiveWebClient client;
		public ChromeClient(RadioactiveWebClient webClient) {
			super();
			this.client = webClient;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			if (client.listener != null) {
				client.listener.Web__onJSAlert(view, message);
			}

			// Confirming the result completes the JavaScript alert without a dialog, and returning
			// true tells the WebView the alert was handled.
			result.confirm();

			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (client.listener != null) {
				client.listener.Web__pageLoading(view, newProgress);
			}
		}
	}

	/*--- Callback ---*/
	public interface Listener {

		public abstract boolean Web__handleUrl(WebView view, String url);

		public abstract void Web__onJSAlert(WebView view, String message);

		public abstract void Web__pageError(WebView view, int errorCode);

		public abstract void Web__pageLoading(WebView view, int progressPercent);

	}
}
