/*
 * Shows a web page below a title bar, with close and refresh buttons. The layout is inflated by
 * resource name, and a WebPageContent inside it does the loading and navigation. Back, refresh and
 * close are passed to that content. An optional image view in the layout shows the background
 * drawable.
 */
package sg.vallavio.views.webpage;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.views.base.TitleBarView;
import sg.vallavio.views.base.TitleSpec;

public final class PageView extends TitleBarView {
	/*--- Controls ---*/
	protected final ImageView backgroundImage;
	/**
	 * Set to null on close when bDeflateOnClose is true.
	 */
	protected WebPageContent content = null;

	/*--- Data ---*/
	public final String baseUrl;

	public PageView(
			RadioactiveActivity activity, ViewEventListener eventListener,
			TitleSpec titleSpec, String uriString, String userAgent) {
		super(activity,
				LayoutInflater.from(activity).inflate(
						RadioactiveApp.instance.getLayoutResId("web_content"),
						null),
				eventListener, false, titleSpec);

		baseUrl = uriString;

		content = new WebPageContent(activity,
				findViewById(RadioactiveApp.instance.getIdResId("view_item")),
				this, baseUrl, userAgent);

		final View imgBgView = findViewById(RadioactiveApp.instance.getIdResId("web__img_bg"));
		// Null when the layout has no such view or it is not an ImageView; setBackgroundDrawable
		// then falls back to the superclass.
		backgroundImage = (imgBgView != null && imgBgView instanceof ImageView) ? (ImageView) imgBgView : null;

		/*--- Bind Events ---*/
		setOnClickListener(btn_viewClose, btn_viewRefresh);

		initViewImages();

		// Registers this view with the activity's player service as a callback.
		activity.playerService.addCallback(this);
	}

	@Override
	public final boolean onBackButtonPressed() {
		// Web history is tried first; see WebPageContent.onBackButtonPressed.
		return content.onBackButtonPressed();
	}

	@Override
	public final boolean onClose() {
		// Clears the WebView's display, cache and memory, then drops the content reference.
		if (bDeflateOnClose) {
			content.clearWebView();
			content = null;
		}

		return super.onClose();
	}

	@Override
	protected final void onRefresh() {
		super.onRefresh();
		// Reloads only if the superclass call did not leave isRefreshing set.
		if (!isRefreshing) {
			Toast.makeText(mainActivity, "Refreshing...", Toast.LENGTH_SHORT).show();
			content.reload();
		}
	}

	@Override
	public final void setBackgroundDrawable(Drawable drawable) {
		// A null drawable hides the dedicated image view instead of clearing it.
		if (backgroundImage != null) {
			if (drawable != null) {
				backgroundImage.setImageDrawable(drawable);
				backgroundImage.setVisibility(View.VISIBLE);
			} else {
				backgroundImage.setVisibility(View.GONE);
			}
		} else {
			super.setBackgroundDrawable(drawable);
		}
	}
}
