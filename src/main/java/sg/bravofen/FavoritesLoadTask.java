/*
 * Reruns MainPlayerView.showFavorites; given to authorizeFacebook as its first callback.
 */
package sg.bravofen;

final class
	FavoritesLoadTask
implements 
	Runnable 
{
	final MainPlayerView player;

	FavoritesLoadTask(
		final MainPlayerView mainPlayerView
	) {
		this.player = mainPlayerView;
	}

	@Override
	public final void
      run()
    {
		player.showFavorites();
    }
}
