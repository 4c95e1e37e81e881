/*
 * Reports an audio write error to the player's listener when it runs, which happens only if the
 * buffering timeout posted on the player's handler is not cancelled first.
 */
package sg.vallavio.audio.pcm;

import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.StringKey;
import sg.vallavio.audio.AudioNotifier;

class BufferingTimeoutTask implements Runnable {
	
	final PCMPlayerB player;
	
	BufferingTimeoutTask(PCMPlayerB player_){
		player = player_;
	}
	
	public void run(){
		Log.d(RadioactiveApp.logTag, "PCM Player > Buffering too long, force shutdown");
		AudioNotifier.notifyErrorCode(player.listenerInstanceCode, StringKey.Audio__errWritingPCMBuffer);
	}
}
