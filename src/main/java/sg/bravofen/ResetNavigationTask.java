/*
 * Given to authorizeFacebook as its second callback: clears the controller stack, so hideStack
 * restores the main screen, and drops currentChild.
 */
package sg.bravofen;

final class
	ResetNavigationTask
implements
	Runnable
{
	final MainPlayerView player;

	ResetNavigationTask(
		final MainPlayerView mainPlayerView
	) {
		this.player = mainPlayerView;
	}

	@Override
	public final void
      run() {
  		player.stackView.controllers.clear();
  		player.hideStack();
  		player.currentChild = null;
    }
}
