package sg.vallavio.audio.pcm;

import android.util.Log;

import java.io.IOException;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.StringKey;
import sg.vallavio.audio.AudioNotifier;

class PCMPlayerOpReadNextFrame implements Runnable { 
	
	final PCMPlayer player;
	long last_buffer_status_update;
	
	PCMPlayerOpReadNextFrame(PCMPlayer player){
		this.player = player;
		last_buffer_status_update = 0l;
	}	
	
	int to_write;
	int total_written;
	int written;
	
	public void run() { 
		// Returning without reposting ends the read cycle; writeToPCMBuffer posts the task again
		// after the next full refill.
		if( player.bIsBuffering || player.shutdown_state.isShutdownRequested()){
			player.aux__audioTrackPlay(false);
			return;
		}
		
		
		if(player.audio_buffer.availableToRead() > 0){
			player.aux__audioTrackPlay(true);
			
			synchronized(player){ 
				
				// At most one track buffer per pass. Draining the pipe to zero here switches the
				// player to buffering.
				to_write = Math.min(player.AUDIO_TRACK_BUFFER_SIZE, player.audio_buffer.availableToRead());
				total_written=0;
							
				try { player.audio_is.read(player.audio_read_buffer, 0, to_write); } catch (IOException e) { e.printStackTrace(); }
				player.bufferStatus = player.aux__getBufferStatus();
				
				// enforce buffer modes
				if(player.audio_buffer.availableToRead() == 0) {
					player.bIsBuffering = true;
					
					AudioNotifier.notifyErrorMessage(player.listenerInstanceCode, StringKey.Audio__Buffering, "0");
				}
			}
			if(player.shutdown_state.isShutdownRequested()) return;
			
			
			// The track write may accept fewer bytes than asked, so it loops until the chunk is
			// written, shutdown is requested, or an error occurs.
			do{
				written = player.audio_track.write(player.audio_read_buffer, total_written, to_write-total_written);
				total_written += written;
				// Error codes are negative, so any of them must stop the loop before it corrupts
				// total_written further.
				if(written < 0){
					Log.e(RadioactiveApp.logTag, "Error writing to audio track: " + written);
					AudioNotifier.notifyErrorCode(player.listenerInstanceCode, StringKey.Audio__errWritingPCMBuffer);
					break;
				}
			} while(total_written < to_write && !player.shutdown_state.isShutdownRequested()); 
		}
		
		// Reposts every 25 ms, including when the pipe was empty but buffering had not been set.
		player.mHandler.postDelayed(this, 25L);
	}
}
