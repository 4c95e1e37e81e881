/*
 * Title bar with a video-clip button, shown only when the title's button flags include flagVideo,
 * and a refresh action that only spins the refresh button. The spin sets isRefreshing, which
 * blocks repeated refreshes until TitleRefreshListener clears it when the animation ends.
 * ChartView overrides the refresh to also reload its data.
 */
package views.submenu;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.Toast;

import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.views.base.TitleBarView;
import sg.bravofen.R;

public class VideoTitleBarView extends TitleBarView {
	/** Button for the video clip. **/
	protected final ImageButton btn_video;	

	public VideoTitleBarView(RadioactiveActivity activity, View view, ViewEventListener mainView, SubmenuItem submenuItem) {
		this(activity, view, mainView, false, submenuItem);
	}
	
	public VideoTitleBarView(RadioactiveActivity mainActivity, View view, ViewEventListener mainView, boolean showBackButton, SubmenuItem submenuItem) {
		super(mainActivity, view, mainView, showBackButton, submenuItem);
		btn_video = (ImageButton)findViewById(R.id.titlebar__btn_video);
		setOnClickListener(btn_video);
	}

	/**
	 * Shows the video button only when the title's button flags ask for it.
	 */
	@Override
	public void initViewImages() {
		super.initViewImages();
		// Without a title, the video button keeps whatever visibility the layout gave it.
		if (title == null) return;
		btn_video.setVisibility(View.GONE);
		// All bits of flagVideo must be set; with 4 that is bit 2.
		if ((title.getButtonFlags() & SubmenuItem.flagVideo) == SubmenuItem.flagVideo) {
			btn_video.setImageDrawable(mainActivity.strings.getStateListDrawable("title__btn_videoclip"));
			btn_video.setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	protected void onRefresh() {
		// The animation is 4 runs of 500 ms, so refresh requests are ignored for about 2 s.
		if (isRefreshing) return;
		Toast.makeText(mainActivity, "Refreshing...", Toast.LENGTH_SHORT).show();
		isRefreshing = true;
		RotateAnimation rotate = new RotateAnimation(359.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.55f, Animation.RELATIVE_TO_SELF, 0.45f);
		rotate.setAnimationListener(new TitleRefreshListener(this));
		rotate.setDuration(500L);
		rotate.setRepeatCount(3);
		rotate.setInterpolator(new LinearInterpolator());
		btn_viewRefresh.startAnimation(rotate);	
	}
}
