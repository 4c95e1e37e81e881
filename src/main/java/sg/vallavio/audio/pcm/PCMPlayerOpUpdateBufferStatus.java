/*
 * Reports the player's last computed fill percentage every 750 ms, reposting itself until removed.
 */
package sg.vallavio.audio.pcm;

import sg.vallavio.audio.AudioNotifier;

class PCMPlayerOpUpdateBufferStatus implements Runnable {
	
	final PCMPlayer player;
	
	PCMPlayerOpUpdateBufferStatus(PCMPlayer player){
		this.player = player;
	}
	
	public void run() {
		AudioNotifier.notifyBufferFilled(player.listenerInstanceCode, player.bufferStatus);
		player.mHandler.postDelayed(this, 750L);
	} 
}
