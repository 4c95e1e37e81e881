/*
 * Answers the "another music stream" dialog, which uses one listener class for both buttons: Yes
 * starts playback through playCurrent, No only shows a cancellation toast, and any other choice is
 * ignored.
 */
package sg.bravofen;

import android.content.DialogInterface;

final class
	PlaybackDialogListener
implements
	DialogInterface.OnClickListener
{
	final MainPlayerView player;

	PlaybackDialogListener(
		final MainPlayerView mainPlayerView
	) {
		this.player = mainPlayerView;
	}

	@Override
	public final void
	  onClick(
		final DialogInterface dialog, 
		final int choice
	  ) {
		switch (choice) {
			case DialogInterface.BUTTON_POSITIVE:
				player.playCurrent();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				player.showToast("Playback cancelled.");
				break;					
		}
	}
}
