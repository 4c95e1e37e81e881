/*
 * Hosts a WebView with a loading indicator and reacts to page events reported through
 * RadioactiveWebClient.Listener. The constructor sets zoom and client settings, optionally sets a
 * user agent, exposes itself to page scripts as "RadioactiveNativeClient" and loads the expanded
 * URL. Progress callbacks update the indicator until 100, when the page is shown and the indicator
 * removed. A back press first asks the page through JavaScript, then falls back to WebView history
 * and then to the base controller.
 */
package views.web;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.util.Serializer;
import sg.vallavio.util.StringUtils;
import sg.vallavio.views.ads.ProgressView;
import sg.vallavio.views.web.RadioactiveWebClient;
import sg.bravofen.R;

public class XWebViewController extends BaseViewController implements RadioactiveWebClient.Listener
{

	public static final String kUserAgent_Android = "Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17";
	public static final String kUserAgent_iPhone = "Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3";

	public final WebView view_web = (WebView) findViewById(R.id.common_view_web);
	public ProgressView view_loading = null;

	/**
	 * Holds the page's answer to the back-button query: null while waiting, TRUE when the page
	 * handled it. It is volatile because JavaScript bridge calls arrive on a different thread from
	 * the one polling it.
	 */
	private volatile Boolean bJSBackbuttonPressed = null;
	
	
	public XWebViewController(RadioactiveActivity main, View container, ViewEventListener listener, String url)
	{
		this(main, container, listener, url, null);
	}

	public XWebViewController(RadioactiveActivity main, View container, ViewEventListener listener, String url, String userAgent)
	{
		super(main, container, listener, false);
		
		// Set up web view and loading indicator
		view_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		view_web.getSettings().setSupportZoom(true);
		view_web.getSettings().setBuiltInZoomControls(true);
		final LayoutInflater inflater = LayoutInflater.from(mainActivity);
		view_loading = new ProgressView(mainActivity, inflater.inflate(R.layout.common_loading, (ViewGroup) findViewById(R.id.common_view_loading)), this);
		view_loading.setVisibility(View.VISIBLE);
		
		// Prepare webview for our use
		RadioactiveWebClient.prepareWebViewSettings(view_web);
		RadioactiveWebClient.TrackWebViewEvents(view_web, this);
		
		if(!StringUtils.isNullOrEmpty(userAgent))
			view_web.getSettings().setUserAgentString(userAgent);
		
		// Set basic webview configuration. Before Android 4.2 a page reaches every public method of
		// the object, after it only those marked @JavascriptInterface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			view_web.addJavascriptInterface(this, "RadioactiveNativeClient");
		
		if(!StringUtils.isNullOrEmpty(url))
			view_web.loadUrl(RadioactiveApp.instance.expandTemplate(url));
		
		// Init images
		initViewImages();
	}

	@Override
	public boolean Web__handleUrl(WebView view, String url)
	{
		// Stops playback for any YouTube URL, and for a "3gp" URL only while the player is
		// playing. False is returned in every case.
		if(url.contains("youtube") || (url.contains("3gp") && mainActivity.playerService.state.isPlaying()))
			mainActivity.playerService.stop();
		return false;
	}
	@Override
	public void Web__onJSAlert(WebView view, String message)
	{ super.showToast(message); }
	
	@Override
	public void Web__pageError(WebView view, int errorCode)
	{
		// The error is shown only while the indicator still exists, that is, before progress has
		// reached 100.
		if(view_loading != null)
			view_loading.showMessage(getParameterizedString(R.string.Web__LoadingError, String.valueOf(errorCode)));
	}
	@Override
	public void Web__pageLoading(WebView view, int progress)
	{
		if(view_loading != null)
		{
			this.view_loading.setProgress(progress);
			if(progress >= 100)
			{
				this.view_web.setVisibility(View.VISIBLE);
				this.view_loading.deflate();
				this.view_loading = null;
				// Force refresh drawable states
				this.view_web.refreshDrawableState();
			}
		}
	}

	public void destroy()
	{
		view_web.clearView();
		view_web.freeMemory();
		view_web.destroy();
	}

	public void loadData(String data, String mimeType, String encoding)
	{ view_web.loadData(data, mimeType, encoding); }

	public void loadDataWithBaseUrl(String data, String mimeType, String encoding, String baseUrl)
	{ view_web.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, ""); }
	
	@Override
	public boolean onBackButtonPressed()
	{
		boolean result = true;

		try
		{
			bJSBackbuttonPressed = null;
			// The script calls the page's RadioactiveNativeBackButtonPressed and reports its value
			// through onJSBackButtonPressed. If that call throws, it reports 0 instead.
			view_web.loadUrl("javascript:(function(){try{window.RadioactiveNativeClient.onJSBackButtonPressed(window.RadioactiveNativeBackButtonPressed());}catch(e){window.RadioactiveNativeClient.onJSBackButtonPressed(0);}})();");
			final long initial = System.currentTimeMillis();
			// Polls every 10 ms for up to about 2000 ms. If no answer arrives in time, the flag
			// stays null.
			while((System.currentTimeMillis() - initial) <= 2000 &&
					bJSBackbuttonPressed == null)
				Serializer.sleepQuietly(10);
			
		}
		catch(Throwable e) { e.printStackTrace(); }
		
		// Any answer other than 1 counts as unhandled: the WebView goes back in its history if it
		// can, otherwise the base controller decides. result stays true when either the page or
		// the history handled the press.
		if(bJSBackbuttonPressed == null || Boolean.TRUE != bJSBackbuttonPressed)
		{
			if(view_web.canGoBack())
				view_web.goBack();
			else
				result = super.onBackButtonPressed();
		}
		return result;
	}
	
	@JavascriptInterface
	public void onJSBackButtonPressed(int result)
	{ bJSBackbuttonPressed = (result == 1) ? Boolean.TRUE : Boolean.FALSE; }

	public void reload()
	{ this.view_web.reload(); }

	public void stopLoading()
	{Web__pageLoading(view_web,100);}
	
}
