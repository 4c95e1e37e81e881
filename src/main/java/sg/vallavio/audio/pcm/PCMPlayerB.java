/*
 * Plays PCM by pushing it into a BASS push stream. The BASS library is set up once through
 * LoadBASSLibrary and released through FreeResources. Each instance creates one stream and starts
 * a looper thread whose handler only hosts the buffering timeout. writeToPCMBuffer runs on the
 * caller's thread and decides between buffering and playing from the number of bytes BASS still
 * has queued. Playback pauses when the queue runs dry and resumes once it reaches
 * AUDIO_INIT_BUFFER_SIZE. die() stops and frees the stream, cancels the timeout and quits the
 * looper. run() then marks shutdown complete.
 */
package sg.vallavio.audio.pcm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.un4seen.bass.BASS;

import java.nio.ByteBuffer;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.StringKey;
import sg.vallavio.audio.AudioNotifier;
import sg.vallavio.util.ShutdownState;

/** A basic PCM audio buffer - audio track data loader and player */
public final class PCMPlayerB implements Runnable , IPCMPlayer {
    
    
    /** constants **/
    // STREAM BUFFERING    
    public static final int MAX_AUDIO_FRAME_SIZE = 8192;
    
    // -- time management   
    public static final int AUDIO_MIN_BUFFER_LEVEL = 0;

    
    // -- performance
    public static final int AUDIO_MAX_BUFFER_SIZE 		= 2646000;
    /**
     * The queued-byte count at which buffering ends, and also the 100% mark for reported status.
     * For example, 441000 queued bytes is reported as 50.
     */
    public static final int AUDIO_INIT_BUFFER_SIZE 		= 882000;
    
    /**
     * Passed to every AudioNotifier call so listeners can tell players apart.
     */
    final long listenerInstanceCode;
    
    /** flags **/
    protected boolean bIsBuffering = true, // if true - buffering (no audio), if false playing (audio, no buffering)
    bIsPlaying,
    bStreamShutdownRequested;
    
    Handler mHandler = null;
    /**
     * Posted by startBufferingTimer and removed when the queue refills or die() runs.
     */
    Runnable onTimerBufferingTooLong = new BufferingTimeoutTask(this);
    
    /** PCM **/
  	final ShutdownState shutdown_state = new ShutdownState();
  	
  	// BASS
  	protected int audioOutStream;

  	// -- effects
  	protected boolean bPitch;
  	protected int flanger, reverb, phaser;
  	  	
  	/** UI Time management **/ 
  	protected long time_last_read, time_last_write;
  	protected long last_buffer_status_update;
  	/**
  	 * Status notifications are throttled to at most one per this many milliseconds.
  	 */
  	public static final int BUFFER_STATUS_UPDATE = 10; // ms
  	/**
  	 * If buffering lasts this long without refilling, BufferingTimeoutTask reports an error.
  	 */
  	public static final int kBufferingTooLongTimerInterval = 10000; // ms
   	
   	// ========== AUDIO LOW LATENCY OUTPUT BUFFER MANAGEMENT
   	public static final int AUDIO_BUFFER_MS  = 1000; // total
   	/**
   	 * Applied together with AUDIO_BUFFER_MS in LoadBASSLibrary as BASS's update period and
   	 * playback buffer length, in milliseconds.
   	 */
   	public static final int AUDIO_UPDATE_PERIOD = 50;
   	public static final int AUDIO_UPDATE_SIZE = 8192;
   	
	/** PCMPlayerB **/
    public PCMPlayerB(final int sample_rate , int number_channels, long listenerInstanceCode){
    	
    	this.listenerInstanceCode = listenerInstanceCode;
    	bIsPlaying = false;
    	bIsBuffering = true;
    
    	time_last_read = 0;
    	time_last_write = 0;
    	last_buffer_status_update = 0;
    	bStreamShutdownRequested = false;
    	
    	// push stream, data is fed through BASS_StreamPutData
    	audioOutStream = BASS.BASS_StreamCreate(sample_rate, 
    							   number_channels, 
    							   0, 
    							   BASS.STREAMPROC_PUSH, 
    							   null);
    	
    	bPitch = false;
    	flanger = reverb = phaser = 0;
    	
		// A zero handle means creation failed. The error is only logged and reported to the
		// listener, and the constructor still starts the thread.
		if(audioOutStream == 0){
			int error_code = BASS.BASS_ErrorGetCode();

			switch(error_code){
				case BASS.BASS_ERROR_SPEAKER:
					Log.e(RadioactiveApp.logTag, "Audio > Invalid Speakers"); break;
				case BASS.BASS_ERROR_FORMAT:
					Log.e(RadioactiveApp.logTag, "Audio > Invalid Format"); break;
				case BASS.BASS_ERROR_MEM:
					Log.e(RadioactiveApp.logTag, "Audio > Memory Error"); break;
				case BASS.BASS_ERROR_INIT:
					Log.e(RadioactiveApp.logTag, "Audio > Need Init Audio"); break;
				default:
					Log.e(RadioactiveApp.logTag, "Audio > Unknown Error"); break;
			}
			AudioNotifier.notifyErrorCode(listenerInstanceCode, StringKey.Audio_PCM__errSetupPlayer);
		}    	
    	
		// mHandler is assigned later on the new thread, so it is null until run() has prepared the
		// looper.
		new Thread(this).start();

    }
    
    private BASS.STREAMPROC streamCallback = new StreamCallbackImpl(this);
    
	/**
	 * Releases the whole BASS library rather than one stream, so it affects every player at once.
	 */
	public static void FreeResources(){
		BASS.BASS_Free();
	}
    
	/** loads the library now **/
    public static boolean LoadBASSLibrary(){
	    // Initialize audio output (default device, 44100hz)
    	boolean good = true;
	    // If BASS is already initialised, that counts as success and returns true without
	    // reapplying the buffer settings; every other failure returns false.
	    if (!BASS.BASS_Init(-1, 44100, 0)){
	    	switch(BASS.BASS_ErrorGetCode()){
		    	case BASS.BASS_ERROR_ALREADY:
		  			Log.e(RadioactiveApp.logTag, "Audio > Already Initialized");
		  			return true;
	    		case BASS.BASS_ERROR_DRIVER:
	    			Log.e(RadioactiveApp.logTag, "Audio > Missing Device Driver"); break;
	    		case BASS.BASS_ERROR_FORMAT:
	    			Log.e(RadioactiveApp.logTag, "Audio > Not Supported Format"); break;
	    		case BASS.BASS_ERROR_MEM:
	    			Log.e(RadioactiveApp.logTag, "Audio > Insufficient Memory"); break;
	    		case BASS.BASS_ERROR_DX:
	    			Log.e(RadioactiveApp.logTag, "Audio > Missing DX or ALSA"); break;
	    		case BASS.BASS_ERROR_NO3D:
	    			Log.e(RadioactiveApp.logTag, "Audio > Missing 3D Support"); break;
	    		case BASS.BASS_ERROR_DEVICE:
	    			Log.e(RadioactiveApp.logTag, "Audio > Invalid Device"); break;
	    		default:
	    			Log.e(RadioactiveApp.logTag, "Audio > Unknown Error"); break;
	    	}
	    	
			good = false;
	    } else{
			// On success it logs BASS's defaults, then overrides the update period and buffer
			// length.
			BASS.BASS_INFO bi = new BASS.BASS_INFO();
			BASS.BASS_GetInfo(bi);
			Log.i(RadioactiveApp.logTag, "Audio Default Properties : MinBuffer="+bi.minbuf+" / DefaultBuffer="+BASS.BASS_GetConfig(
					BASS.BASS_CONFIG_BUFFER) + " / UpdatePeriod=" + BASS.BASS_GetConfig(BASS.BASS_CONFIG_UPDATEPERIOD));
			
		    // Set the update period and the playback buffer length
			BASS.BASS_SetConfig(BASS.BASS_CONFIG_UPDATEPERIOD, AUDIO_UPDATE_PERIOD); 
			BASS.BASS_SetConfig(BASS.BASS_CONFIG_BUFFER, AUDIO_BUFFER_MS);
	    }
	    
	    return good;
    }
    
    /**
     * Removing any pending timeout first keeps at most one queued, so a new underrun restarts the
     * full 10 s countdown.
     */
    private void startBufferingTimer(){
    	stopBufferingTimer();
    	mHandler.postDelayed(onTimerBufferingTooLong, kBufferingTooLongTimerInterval);
    }
    
    private void stopBufferingTimer(){
    	// Null check because the handler only exists once the player thread has started.
    	if(mHandler != null) mHandler.removeCallbacks(onTimerBufferingTooLong);
    }
 
    private void updateBufferStatusIfNeeded(boolean bufferState){
    	// When called within 10 ms of the last update it returns early. With bufferState false, it
    	// only refreshes the timestamp.
    	if((System.currentTimeMillis() - last_buffer_status_update) < BUFFER_STATUS_UPDATE) return;
    	final int bufferStatus = (int)Math.ceil(
    			(aux__getBufferStatus() * 100.0f) / ((1f * AUDIO_INIT_BUFFER_SIZE))
    	);
    	if(bufferState){
			AudioNotifier.notifyBufferFilled(listenerInstanceCode, bufferStatus);
			if(bIsBuffering)
				AudioNotifier.notifyErrorMessage(listenerInstanceCode, StringKey.Audio__Buffering, ""+bufferStatus);
			else
				AudioNotifier.notifyStopped(listenerInstanceCode);
		}
    	
    	last_buffer_status_update = System.currentTimeMillis();
    }
    
    /**
     * bIsPlaying makes repeated requests no-ops. A failed play leaves it false, so the next play
     * request retries.
     */
    final void aux__audioTrackPlay(boolean play_request){
		if(play_request && !bIsPlaying){
			if(BASS.BASS_ChannelPlay(audioOutStream , false)) 
				{ bIsPlaying = true; AudioNotifier.notifyStopped(listenerInstanceCode); }
			else{
				AudioNotifier.notifyErrorCode(listenerInstanceCode, StringKey.Audio_PCM__errPlayFail);
				int error_code = BASS.BASS_ErrorGetCode();
				Log.e(RadioactiveApp.logTag, "BASS > Couldnt start Audio output. Error code="+error_code);
				String label=null;
				
				switch(error_code){
				case BASS.BASS_ERROR_BUFLOST: label = "Init Error"; break;
				case BASS.BASS_ERROR_HANDLE: label = "Invalid Channel"; break;
				case BASS.BASS_ERROR_DECODE: label = "Unplayable Decoding Channel"; break;
				case BASS.BASS_ERROR_NOHW: label = "No Hardware Voices"; break;
				case BASS.BASS_ERROR_START: label = "Output is paused/stopped"; break;
				default: label = "Unknown Error";
				}
				
				Log.e(RadioactiveApp.logTag, "Audio > "+label);
			}
		}
		else if( !play_request && bIsPlaying)
			if(BASS.BASS_ChannelPause(audioOutStream))
				{ bIsPlaying = false; }
			else{
				int error_code = BASS.BASS_ErrorGetCode();
				Log.w(RadioactiveApp.logTag, "BASS > Couldnt pause Audio output. Error code="+error_code);
			}
		
    }

	final int aux__getBufferStatus(){
		// A zero-length put adds no data and returns the number of bytes still queued; BASS
		// returns -1 on error.
		return BASS.BASS_StreamPutData(
				audioOutStream, 
				   ByteBuffer.allocate(1),
					   0);
	}
	
	@Override
	final public void die(){
		// Flags are set first so concurrent writes stop queueing before the stream is freed.
		shutdown_state.requestShutdown();
		bStreamShutdownRequested = true;
		bIsPlaying = false;
		BASS.BASS_ChannelPause(audioOutStream);
		BASS.BASS_ChannelStop(audioOutStream);
		BASS.BASS_StreamFree(audioOutStream);
		// Freed once: finalize then finds no stream.
		audioOutStream = 0;
		stopBufferingTimer();
		// Quits the player thread's looper, whichever thread calls die().
		if(mHandler != null) mHandler.getLooper().quit();
	}
	
	@Override
	protected final void finalize() throws Throwable {
	    // Frees only this player's stream; the library is freed by FreeResources.
	    BASS.BASS_ChannelStop(audioOutStream);
	    BASS.BASS_StreamFree(audioOutStream);
	    super.finalize();
	}
	
	@Override
	final public void run(){
		// Looper.loop() blocks until die() quits the looper; only then is shutdown marked
		// complete.
		Looper.prepare();
		mHandler = new Handler();
		Looper.loop();
		shutdown_state.markShutdownComplete();
	}
		
	final public void writeToPCMBuffer(byte[] byte_buff){
		writeToPCMBuffer(byte_buff , 0 , byte_buff.length);
	}
	
	@Override
	final public void writeToPCMBuffer(byte[] byte_buff , int buffIndex , int count){
		
		// Records the time of the first write only.
		if(time_last_write == 0) time_last_write = System.currentTimeMillis();
		// Empty writes, and any write after die(), are ignored.
		if(count > 0 && !bStreamShutdownRequested){
			
			int occupied = aux__getBufferStatus();
			// An empty queue, or the -1 error result, while playing means an underrun. Playback
			// pauses and the timeout is armed. The initial fill after construction arms no timer.
			if(!bIsBuffering && occupied <= 0 ){
				bIsBuffering = true;
				aux__audioTrackPlay(false);
				startBufferingTimer();
			}
			
			// Queues count bytes from buffIndex.
			int write = BASS.BASS_StreamPutData(
					audioOutStream, 
					   ByteBuffer.wrap(byte_buff, buffIndex, count),
						count);
			
			// Reports status with the buffering flag as it stood before this write's possible
			// switch to playback.
			updateBufferStatusIfNeeded(bIsBuffering);  
			
			// resume audioTrackPlay
			if(bIsBuffering && write >= AUDIO_INIT_BUFFER_SIZE){ 
				bIsBuffering = false; 
				stopBufferingTimer();
				
				Log.i(RadioactiveApp.logTag, "PCMPlayer> Cache has been refilled, buffering mode OFF - playback ON");
				aux__audioTrackPlay(true); 
			}
		}
	}	
	
}
