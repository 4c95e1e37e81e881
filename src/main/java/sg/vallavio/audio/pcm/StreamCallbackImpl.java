/*
 * Serves each BASS stream request by passing its buffer and length to BASS_StreamPutData on the
 * player's stream.
 */
package sg.vallavio.audio.pcm;

import com.un4seen.bass.BASS;

import java.nio.ByteBuffer;

class StreamCallbackImpl implements BASS.STREAMPROC { 
	
	final PCMPlayerB player;
	
	StreamCallbackImpl(PCMPlayerB player_){
		player = player_; 
	}
	
	@Override
	public int STREAMPROC(int handle, ByteBuffer buffer,  int length, Object user) {
		
		return BASS.BASS_StreamPutData(player.audioOutStream, 
									   buffer, 
									   length);	
	}
}
