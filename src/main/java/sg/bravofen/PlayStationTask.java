/*
 * Deferred play step: makes the play button clickable again and asks the player service to play
 * the station it holds; it runs at once or after an audio ad.
 */
package sg.bravofen;

import sg.vallavio.audio.Station;

final class
	PlayStationTask
implements
	Runnable
{
	private final Station station;
	final MainPlayerView player;
	
	PlayStationTask(
		final MainPlayerView mainPlayerView, 
		final Station aStation
	) {
		this.player = mainPlayerView;
		this.station = aStation;
	}

	@Override
	public final void
	  run()
	{
		player.playButton.setClickable(true);
		player.mainActivity.playerService.playStation(station);
	}
}
