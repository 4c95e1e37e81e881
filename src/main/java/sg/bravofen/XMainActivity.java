package sg.bravofen;

import android.os.Bundle;
import android.widget.ImageView;

import sg.vallavio.app.common.AppSession;
import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.views.ads.AdRotatorView;
import sg.vallavio.views.ads.ViewMode;

/**
 * The launcher activity: the player screen over the common activity.
 */
public final class XMainActivity extends RadioactiveActivity {

	/** The "slides" rotator, which MainPlayerView creates; list screens hand it their image. */
	public AdRotatorView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialize must come first: findViewById below can only find main__container once a
		// layout is in place.
		initialize(savedInstanceState);
		mainView = new MainPlayerView(this, findViewById(R.id.main__container), this);
	}

	@Override
	protected AppSession getSession() {
		// A new session on each call, over the activity's handler.
		return new SonarSession(this, handler);
	}

	public void setAdImage(ImageView image) {
		// adView stays null until MainPlayerView makes it, so this can't be called before the
		// player view exists.
		adView.setImageView(image);
		adView.reInit("");
	}

	public void addChildView(BaseViewController child) {
		mainView.openView(child, ViewMode.STACK_ADD);
	}
}
