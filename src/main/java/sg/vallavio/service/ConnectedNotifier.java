/*
 * Replays the connection's cached player state to one newly added listener so it starts in step
 * with the service. With a live service reference the listener gets a single connected event
 * carrying playing flag, station and metadata; otherwise it gets a metadata update, then a
 * playback start or a station change depending on the playing flag. Status and buffer updates
 * follow in both cases.
 */
package sg.vallavio.service;

import sg.vallavio.audio.Station;

final class ConnectedNotifier implements Runnable {

	final RadioactiveServiceConnection parent;
	private final ServiceEventListener caller;
	
	ConnectedNotifier(RadioactiveServiceConnection parent, ServiceEventListener caller) {
		this.parent = parent;
		this.caller = caller;
	}

	@Override
	public final void run() {
		final Station station = this.parent.state.getStation();
		
		if (parent.remoteService != null) {
			this.caller.RadioactiveService__onServiceConnected(this.parent.state.isPlaying(), station, this.parent.state.getMeta());
		} else {
			this.caller.RadioactiveService__onMusicMetaUpdate(this.parent.state.getMeta());
			if (this.parent.state.isPlaying()) {
				this.caller.RadioactiveService__onStartPlayback(station);
			} else {
				this.caller.RadioactiveService__onStationChanged(station);
			}
		}

		final PlaybackStatus status = this.parent.state.getStatus();
		
		this.caller.RadioactiveService__onMusicStatusUpdate(status.code, status.message);
		this.caller.RadioactiveService__onMusicBufferStatusUpdate(this.parent.state.getBufferStatus());
	}
}
