/*
 * Plays 16-bit PCM through an AudioTrack. A caller's thread fills a pipe buffer, and a dedicated
 * looper thread drains it into the track. The player starts in buffering mode. When the pipe fills
 * completely, writeToPCMBuffer switches to playing and posts the read task. The read task reposts
 * itself every 25 ms until it empties the pipe, which flips the player back to buffering. A second
 * task reports the fill level every 750 ms. die() requests shutdown, removes both tasks and quits
 * the looper, after which run() stops and releases the track on its own thread.
 */
package sg.vallavio.audio.pcm;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sg.vallavio.app.common.StringKey;
import sg.vallavio.audio.AudioNotifier;
import sg.vallavio.util.PipeBuffer;
import sg.vallavio.util.Serializer;
import sg.vallavio.util.ShutdownState;

/** A basic PCM audio buffer - audio track data loader and player */
final public class PCMPlayer implements Runnable , IPCMPlayer {
	
	final static boolean LOG_FRAMES_TIMES = false;
	
	final ShutdownState shutdown_state = new ShutdownState();
	
	final AudioTrack audio_track;
	
	boolean bIsBuffering = true; 
	final PipeBuffer audio_buffer;
	final InputStream audio_is;
	final OutputStream audio_os;
	final byte[] audio_read_buffer;
	
	final int AUDIO_TRACK_BUFFER_SIZE;
	final int AUDIO_BUFFER_SIZE;
	
	long log_frame_last_write = System.currentTimeMillis();
	long log_frame_last_read = System.currentTimeMillis();
	
	long log_frame_writeBytesTemp = 0;
	long log_frame_readBytesTemp = 0;
	
	Looper mLooper;
	Handler mHandler = null;
	
	final PCMPlayerOpReadNextFrame opReadNextFrame = new PCMPlayerOpReadNextFrame(this);
	final PCMPlayerOpUpdateBufferStatus opUpdateBufferStatus = new PCMPlayerOpUpdateBufferStatus(this);
	
	final long listenerInstanceCode;
	int bufferStatus;
	
	public PCMPlayer(int sample_rate , int number_channels , long listenerInstanceCode){
		this.listenerInstanceCode = listenerInstanceCode;
		
		final int channel_config ;
		if(number_channels==2)
			channel_config = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		else
			channel_config = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		
		final int audio_encoding = AudioFormat.ENCODING_PCM_16BIT;
		
		AUDIO_TRACK_BUFFER_SIZE = AudioTrack.getMinBufferSize(sample_rate, channel_config, audio_encoding);
		// The pipe holds 75 track buffers, so a minimum track buffer of 4096 bytes gives a
		// 307200-byte pipe that must fill before playback starts.
		AUDIO_BUFFER_SIZE = AUDIO_TRACK_BUFFER_SIZE*75;
		
		audio_track = new AudioTrack(AudioManager.STREAM_MUSIC, sample_rate , channel_config , audio_encoding, 
				AUDIO_TRACK_BUFFER_SIZE, AudioTrack.MODE_STREAM);
		
		audio_buffer = new PipeBuffer(AUDIO_BUFFER_SIZE, false);
		audio_is = audio_buffer.getInputStream();
		audio_os = audio_buffer.getOutputStream();
		// Sized to one track buffer, so each read task pass moves at most AUDIO_TRACK_BUFFER_SIZE
		// bytes.
		audio_read_buffer = new byte[AUDIO_TRACK_BUFFER_SIZE];	
	
		new Thread(this).start();
	}
	
	final void aux__audioTrackPlay(final boolean play_requested){
		try{
			// Checking the play state first makes repeated calls no-ops. An IllegalStateException
			// from the track is printed and swallowed.
			if(play_requested && audio_track.getPlayState()!=AudioTrack.PLAYSTATE_PLAYING)
				audio_track.play();
			else if(!play_requested && audio_track.getPlayState()==AudioTrack.PLAYSTATE_PLAYING)
				audio_track.stop();
		}catch(IllegalStateException e){ e.printStackTrace(); }
	}
	
	final int aux__getBufferStatus(){
		// Fill percentage of the pipe, rounded up: 153600 readable bytes of 307200 gives 50, and a
		// single byte gives 1.
		return (int)Math.ceil(100.0f*audio_buffer.availableToRead()/(1.0f*AUDIO_BUFFER_SIZE));
	}
	
	@Override
	final public void die(){
		shutdown_state.requestShutdown();
		// The lock pairs with run(), so mHandler and mLooper are seen together.
		synchronized(this){
			if(mHandler != null){
				mHandler.removeCallbacks(opReadNextFrame);
				mHandler.removeCallbacks(opUpdateBufferStatus);
				mLooper.quit();
			}
		}
	}
	
	@Override
	final public void run(){
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		// Looper.prepare must come before new Handler(), which binds the handler to this thread.
		// The first post starts the self-repeating status task.
		Looper.prepare();
		synchronized(this){
			mHandler = new Handler();
			mLooper = Looper.myLooper();
			mHandler.post(opUpdateBufferStatus);
		}
		Looper.loop();
		// Runs only after the looper quits, so the track is stopped and released on the playback
		// thread.
		aux__audioTrackPlay(false);
		audio_track.release();
		shutdown_state.markShutdownComplete();
	}
		
	final public void writeToPCMBuffer(byte[] byte_buff){
		writeToPCMBuffer(byte_buff , 0 , byte_buff.length);
	}
	@Override
	final public void writeToPCMBuffer(byte[] byte_buff , int buffIndex , int count){
		// Blocks the caller until every byte is queued, polling each millisecond while the pipe is
		// full.
		while(count > 0){
			// no free space yet, wait for the reader to drain the buffer
			if (audio_buffer.availableToWrite()==0){
				Serializer.sleepQuietly(1);
				continue;
			}
			
			synchronized(this){				
				// Writes only what fits now; the rest goes on the next iteration.
				final int to_write = Math.min(audio_buffer.availableToWrite(), count);
				
				try {
					audio_os.write(byte_buff, buffIndex, to_write);
				} catch (IOException e) { e.printStackTrace(); }
				buffIndex += to_write;
				count -= to_write;
				
				bufferStatus = aux__getBufferStatus();
				if(bIsBuffering){
					AudioNotifier.notifyBufferFilled(listenerInstanceCode,bufferStatus);
					
					// Only a completely full pipe ends buffering. That post is what restarts the
					// read task, since the task stops reposting itself once it sees buffering.
					if(audio_buffer.availableToWrite()==0){
						bIsBuffering = false;
						mHandler.post(opReadNextFrame);
					}
					
					if(bIsBuffering)
						AudioNotifier.notifyErrorMessage(listenerInstanceCode, StringKey.Audio__Buffering, ""+bufferStatus);
					else
						AudioNotifier.notifyStopped(listenerInstanceCode);
				}
			}
		}
	}
}
