/*
 * Resets the title bar's isRefreshing flag when the refresh-button spin ends, so
 * VideoTitleBarView.onRefresh accepts the next request.
 */
package views.submenu;

import android.view.animation.Animation;

final class TitleRefreshListener implements Animation.AnimationListener {
	final VideoTitleBarView owner;

	TitleRefreshListener(VideoTitleBarView titleBarView) {
		owner = titleBarView;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (owner.isRefreshing) {
			owner.isRefreshing = false;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
