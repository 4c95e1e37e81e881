/*
 * Hides the main player panel when the song-info view's appear animation ends, but only while the
 * info view is still shown, so closing the info view early leaves the player panel visible.
 */
package sg.bravofen;

import android.view.View;
import android.view.animation.Animation;

final class
	AlbumInfoAnimationListener
implements
	Animation.AnimationListener
{
	final MainPlayerView player;

	AlbumInfoAnimationListener(
		final MainPlayerView mainPlayerView
	) {
		this.player = mainPlayerView;
	}

	@Override
	public final void
	  onAnimationEnd(
		Animation animation
	  )
	{
		if (player.infoView.getVisibility() != View.GONE) {
			player.mainPlayerView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void
      onAnimationRepeat(
    	Animation animation
      )
    {
    }

	@Override
	public final void
      onAnimationStart(
    	Animation animation
      )
    {
    }
}
