/*
 * Builds and drives a WebView inside a view controller, and acts as the listener for
 * RadioactiveWebClient. The constructor finds the WebView and an optional loading panel. It
 * applies the shared settings and tracks events, then sets the user agent and loads the expanded
 * URL. Progress callbacks fill the loading panel, and at 100 percent the panel is removed. Error
 * callbacks write a message into the panel while it still exists.
 */
package sg.vallavio.views.webpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.util.StringUtils;
import sg.vallavio.views.ads.ProgressView;
import sg.vallavio.views.web.RadioactiveWebClient;

public final class WebPageContent extends BaseViewController implements RadioactiveWebClient.Listener {
	/*--- Controls ---*/
	public final WebView webView;
	public ProgressView loadingView = null;

	/*--- Constructor ---*/
	public WebPageContent(RadioactiveActivity activity, View rootView, ViewEventListener eventListener) {
		// Nothing is loaded and the default user agent is kept.
		this(activity, rootView, eventListener, null, null);
	}

	public WebPageContent(RadioactiveActivity activity, View rootView, ViewEventListener eventListener, String uriString, String userAgent) {
		super(activity, rootView, eventListener, false);

		/*--- Build Controls ---*/
		webView = (WebView) findViewById(RadioactiveApp.instance.getIdResId("common_view_web"));
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		final int loadingViewId = RadioactiveApp.instance.getIdResId("common_view_loading");
		// A positive id means the container exists; the loading layout is inflated into it.
		// Without it, progress and errors are not shown.
		if (loadingViewId > 0) {
			LayoutInflater inflater = LayoutInflater.from(mainActivity);
			loadingView = new ProgressView(mainActivity, inflater.inflate(
					RadioactiveApp.instance.getLayoutResId("common_loading"),
					(ViewGroup) findViewById(loadingViewId)), this);
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView = null;
		}
		
		// Settings are applied before tracking, so the touch listener from TrackWebViewEvents is
		// the one that stays in place.
		RadioactiveWebClient.prepareWebViewSettings(webView);
		RadioactiveWebClient.TrackWebViewEvents(webView, this);
		
		if (!StringUtils.isNullOrEmpty(userAgent)) {
			webView.getSettings().setUserAgentString(userAgent);
		}
		
		if (!StringUtils.isNullOrEmpty(uriString)) {
			// The URL template is expanded by the app before loading.
			uriString = RadioactiveApp.instance.expandTemplate(uriString);
			webView.loadUrl(uriString);
		}

		// Enable HTML5 DOM storage
		WebSettings webSettings = webView.getSettings();
		// Also attempted by reflection in prepareWebViewSettings; set here directly as well.
		webSettings.setDomStorageEnabled(true);
		
		initViewImages();
	}
	
	/*--- RadioactiveWebClient.Listener ---*/
	@Override
	public final boolean Web__handleUrl(WebView view, String url) {
		// Stops playback for any URL containing "youtube", or containing "3gp" while playing.
		// Returning false still lets RadioactiveWebClient offer the URL to IntentLauncher and
		// otherwise load it.
		if (url.contains("youtube") || (url.contains("3gp") && mainActivity.playerService.state.isPlaying())) {
			mainActivity.playerService.stop();
		}
		
		return false;
	}

	@Override
	public final void Web__onJSAlert(WebView view, String message) {
		super.showToast(message);
	}

	@Override
	public final void Web__pageError(WebView webView, int errorCode) {
		if (loadingView != null) {
			// The error code is passed to the string resource as text, for example "404".
			loadingView.showMessage(getParameterizedString(RadioactiveApp.instance.getStringResIdByName("Web__LoadingError"), "" + errorCode));
		}
	}

	@Override
	public final void Web__pageLoading(WebView view, int newProgress) {
		if (loadingView != null) {
			loadingView.setProgress(newProgress);

			// At 100 percent the WebView is shown and the panel is deflated and set to null. Later
			// progress or error callbacks then do nothing.
			if (newProgress >= 100) {
				webView.setVisibility(View.VISIBLE);
				loadingView.deflate();
				loadingView = null;
				webView.refreshDrawableState();
			}
		}
	}
	
	/*--- Public Methods ---*/
	public final void reload() {
		webView.reload();
	}

	public final void loadData(final String text, final String mimeType, final String encoding, final String baseUrl) {
		// An empty history URL is passed.
		webView.loadDataWithBaseURL(baseUrl, text, mimeType, encoding, "");
	}

	protected final void clearWebView() {
		if (webView != null) {
			webView.clearView();
			webView.clearCache(true);
			webView.freeMemory();
		}
	}
	
	@Override
	public final boolean onBackButtonPressed() {
		final boolean success;
		// Steps back through web history before the controller's own back handling.
		if (webView.canGoBack()) {
			webView.goBack();
			success = true;
		} else {
			success = super.onBackButtonPressed();
		}
		return success;
	}
}
