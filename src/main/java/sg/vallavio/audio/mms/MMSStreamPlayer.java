/*
 * Plays an MMS stream by running the native decoder on its own thread, which the constructor
 * starts. Decoder callbacks create a PCMPlayerB when the native side reports the audio format,
 * feed decoded bytes into it, and pass status keys to AudioNotifier. The run loop polls the
 * decoder every 10 ms. It stops on shutdown, on a -1 result, or after more than 10 s of
 * consecutive zero results, and then releases native resources, stops the player and marks
 * shutdown complete.
 */
package sg.vallavio.audio.mms;

import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.StringKey;
import sg.vallavio.audio.AudioNotifier;
import sg.vallavio.audio.StreamPlayer;
import sg.vallavio.audio.pcm.PCMPlayerB;
import sg.vallavio.util.Serializer;

public final class MMSStreamPlayer extends StreamPlayer implements Runnable, MMSDecoderJNIInterface.Listener {
	
	/**
	 * Created by a native callback on the decoder thread; PCM writes that arrive before it exists
	 * are dropped.
	 */
	private PCMPlayerB player = null;
	private final MMSDecoderJNIInterface decoder = new MMSDecoderJNIInterface( this );
		
	public MMSStreamPlayer(String url, long instanceCode, boolean startFromUserAction) {
		super(url, instanceCode, startFromUserAction);
			
		/* Start the decoder */
		new Thread(this).start();
		
	}
	
	public static boolean LoadMMSLibrary() {
		return MMSDecoderJNIInterface.LoadLibrary();
	}
	

	@Override
	public final int MMS__PCMPlayerInit(float sampleRate, int channels) {
		// The sample rate is truncated to an int, so 44100.0 becomes 44100; returning 1 tells the
		// native side that setup succeeded.
		player = new PCMPlayerB( (int)sampleRate, channels, listenerInstanceCode);
		return 1;
	}

	@Override
	public final void MMS__PCMPlayerWriteToAudioCache(byte[] b, int length) {
		if (player != null) {
			player.writeToPCMBuffer(b, 0, length);
		}
	}

	@Override
	public final void MMS__SetPlayerStatus(StringKey stringKey) {
		AudioNotifier.notifyStatusCode(listenerInstanceCode, stringKey);
	}

	
	/* Main decoder process */
	
	
	@Override
	public final void run() {

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		try
		{
		
			Log.i(RadioactiveApp.logTag,"Start Decoder on URL "+streamURL+" ...");
			// Returning here still runs the finally block, so a failed init also sends the
			// forced-shutdown notice and frees native resources.
			if ( !decoder.initDecoder(streamURL) ) {
				return;
			}
			
			// Zero means no run of zero results is being timed.
			long timeOfFirstError = 0;
			int iterationResult;
			while (!shutdownState.isShutdownRequested()) {
				Serializer.sleepQuietly(10);
				iterationResult = decoder.nextIteration();
				if ( iterationResult == -1 ) {
					break;
				}
				// A first zero at t=0 starts the timer, and a zero at t=10001 ms then ends
				// decoding with a connection-lost status; any other non -1 result clears the
				// timer.
				if ( iterationResult == 0 ) {
					if (timeOfFirstError == 0) {
						timeOfFirstError = System.currentTimeMillis();
					} else {
						if (System.currentTimeMillis()-timeOfFirstError > 10000) {
							MMS__SetPlayerStatus(StringKey.Audio__errConnLost);
							Log.e(RadioactiveApp.logTag,"Too many timeout errors, just die");
							break;
						}
					}
				} else {
					timeOfFirstError = 0;
				}
			}
		} finally {
			// Only when the decoder stopped on its own rather than at a shutdown request.
			if (!shutdownState.isShutdownRequested()) {
				AudioNotifier.notifyForcedShutdown(listenerInstanceCode,0);
			}
			decoder.releaseResources();
			if (player != null) {
				player.die();
			}
			// Done last, so anyone waiting for completion sees it only after the native and player
			// resources are gone.
			shutdownState.markShutdownComplete();
		}
	}
	

}
