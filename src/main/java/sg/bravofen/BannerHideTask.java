/*
 * Slides the image banner out, hides it and clears bannerShowing so showNextBanner can fetch the
 * next banner; does nothing when no banner is flagged.
 */
package sg.bravofen;

import android.view.View;

final class
	BannerHideTask
implements
	Runnable
{
	final MainPlayerView player;

	BannerHideTask(
		final MainPlayerView mainPlayerView
	) {
		this.player = mainPlayerView;
	}

	@Override
	public final void
	  run()
	{
		if (player.bannerShowing) {
			player.adBannerView.startAnimation(player.slideOutAnimation);
			player.adBannerView.setVisibility(View.GONE);
			player.bannerShowing = false;
		}
	}
}
