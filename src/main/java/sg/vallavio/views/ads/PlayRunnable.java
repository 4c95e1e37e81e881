/*
 * Runs after an audio ad, or at once: makes the play button clickable and asks the service
 * connection to play.
 */
package sg.vallavio.views.ads;

import sg.vallavio.audio.Station;

final class PlayRunnable implements Runnable {
	final PlayerView parent;
	
	private final Station station;
	
	PlayRunnable(PlayerView parent, Station station) {
		this.parent = parent;
		this.station = station;
	}
	
	@Override
	public final void run() {
		this.parent.playButton.setClickable(true);
		this.parent.mainActivity.playerService.playStation(this.station);
	}
}
