/*
 * Clears the song info view's refreshing flag when the refresh spin ends, so a later refresh tap
 * runs again; start and repeat events do nothing.
 */
package views.info;

import android.view.animation.Animation;

final class RefreshAnimationListener implements Animation.AnimationListener {
	final SongInfoView outerView;
	
	RefreshAnimationListener(final SongInfoView originView) {
		this.outerView = originView;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		outerView.endRefresh();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
