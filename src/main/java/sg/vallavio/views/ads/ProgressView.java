/*
 * Loading screen controller: it finds an optional spinner, label, image and background by resource
 * name, registers with the service connection and applies theme images. Each view stays null when
 * missing or of another type, and every method checks for null, so a layout may omit any of them.
 * showMessage turns the screen into a text message; setProgress feeds the bar.
 */
package sg.vallavio.views.ads;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.ViewEventListener;

public final class ProgressView extends BaseViewController {
	
	protected boolean loading = false;
	protected ProgressBar progressBar;
	protected TextView label;
	protected ImageView loadingImage;
	protected ImageView loadingBackground;
	
	public ProgressView(RadioactiveActivity activity, View container, ViewEventListener listener) {
		super(activity, container, listener, true);
		
		// Set before the lookup below, so the spinner id is always used, never the progress bar
		// id.
		this.loading = true;

		// Without the app instance no views are looked up and all stay null.
		if (RadioactiveApp.instance != null) {
			View view = this.findViewById(this.loading ? RadioactiveApp.instance.getIdResId("progress_spinner") : RadioactiveApp.instance.getIdResId("progress_bar"));
			if (view instanceof ProgressBar) {
				this.progressBar = (ProgressBar)view;
				this.progressBar.setVisibility(View.VISIBLE);
			}

			view = this.findViewById(RadioactiveApp.instance.getIdResId("lbl_loading"));
			if (view instanceof TextView) {
				this.label = (TextView)view;
			}
			
			view = this.findViewById(RadioactiveApp.instance.getIdResId("loading__img"));
			if (view instanceof ImageView) {
				this.loadingImage = (ImageView)view;
			}
			
			view = this.findViewById(RadioactiveApp.instance.getIdResId("loading__bg"));
			if (view instanceof ImageView) {
				this.loadingBackground = (ImageView)view;
			}
		}
		
		this.mainActivity.playerService.addCallback(this);
		this.initViewImages();
	}

	public final void setProgress(int progress) {
		if (this.progressBar != null) {
			this.progressBar.setProgress(progress);
		}
	}

	public final void showMessage(String text) {
		if (this.loadingImage != null) {
			this.loadingImage.setVisibility(View.GONE);
		}
		
		if (this.loadingBackground != null) {
			// The background turns black behind the message once the loading image is hidden.
			this.loadingBackground.setBackgroundColor(Color.BLACK);
		}
		
		if (this.progressBar != null) {
			this.progressBar.setVisibility(View.GONE);
		}
		
		if (this.label != null) {
			this.label.setText(text);
			this.label.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void initViewImages() {
		// Images come from the activity's theme strings, named after the views they fill.
		if (RadioactiveApp.instance != null) {
			if (this.loadingBackground != null) {
				this.loadingBackground.setImageDrawable(this.mainActivity.strings.getDrawable("loading__bg"));
			}
			
			if (this.loadingImage != null) {
				this.loadingImage.setImageDrawable(this.mainActivity.strings.getDrawable("loading__img"));
			}
		}
	}
}
