/*
 * Streams AAC audio over HTTP on a thread of its own, decoding it natively and passing PCM to a
 * player. The constructor starts run, which fills a fixed stream buffer from the connection and
 * sets up the decoder from the first full buffer. It then keeps decoding from the buffer front,
 * compacting consumed bytes out and refilling the freed tail. Errors are reported to listeners by
 * message key. The finally block releases the decoder, the player and the stream before it marks
 * shutdown complete.
 */
package sg.vallavio.audio.aac;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.StringKey;
import sg.vallavio.audio.AudioNotifier;
import sg.vallavio.audio.MusicPlayer;
import sg.vallavio.audio.StreamPlayer;
import sg.vallavio.analytics.datacounter.DataCounter;
import sg.vallavio.audio.pcm.IPCMPlayer;
import sg.vallavio.audio.pcm.PCMPlayer;
import sg.vallavio.audio.pcm.PCMPlayerB;
import sg.vallavio.util.Serializer;
import sg.vallavio.util.StringUtils;

public final class AACStreamPlayer extends StreamPlayer implements Runnable {

	private final AACDecoderJNIInterface decoder = new AACDecoderJNIInterface();
	private IPCMPlayer player = null;


	/**
	 * The decoding thread starts as soon as the superclass constructor has run.
	 */
	public AACStreamPlayer(String streamURL, long listenerId, boolean startFromUserAction) {
		super(streamURL, listenerId, startFromUserAction);
		(new Thread(this)).start();
	}

	public static boolean LoadAACLibrary(){
		return AACDecoderJNIInterface.LoadLibrary();
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		InputStream is = null;
		long timeOfFirstError = 0;
		try{
			HttpURLConnection con = (HttpURLConnection) (new URL(streamURL)).openConnection();
			con.setDefaultUseCaches(false);
			con.setUseCaches(false);
			con.setRequestMethod("GET");
			con.setDoInput(true);
			is = (InputStream) con.getContent();

			// The stream buffer's size comes from the native minimum, and the sample buffer holds
			// 8192 bytes of decoded PCM.
			final byte [] sampleBuff = AACDecoderJNIInterface.CreateSampleBuffer(); byte[] streamBuff = AACDecoderJNIInterface.CreateStreamBuffer();
			ByteBuffer bb = ByteBuffer.wrap(streamBuff);
			// writeOffset never changes, so each read lands at capacity minus spaceLeftInBuffer,
			// which is the start of the free tail.
			int writeOffset = bb.capacity();
			int spaceLeftInBuffer = bb.capacity();

			while (!shutdownState.isShutdownRequested()){
				//Fill the free tail of the stream buffer
				while(spaceLeftInBuffer > 0 && !shutdownState.isShutdownRequested()){
					Serializer.sleepQuietly(10);
					// For example, with a capacity of 4096 and 300 bytes consumed, the read fills
					// offsets 3796 to 4095.
					int readSize = is.read(streamBuff, writeOffset - spaceLeftInBuffer, spaceLeftInBuffer);
					// A read of -1 means the server closed the stream, which is reported as a lost
					// connection.
					if(readSize == -1){ //End of stream
						throw new AACDecoderException(StringKey.Audio__errConnLost);
					}
					else if (readSize == 0){
						Serializer.sleepQuietly(10);
					}
					else{
						spaceLeftInBuffer -= readSize;
						DataCounter.getInstance().addUsage("all", readSize);
					}
				}

				if (shutdownState.isShutdownRequested()){
					break;
				}

				// clear resets the position to 0 and the limit to capacity, so remaining() gives
				// the full buffer to the decoder and position/compact act on the whole array.
				bb.clear();

				if(!decoder.isInitDone()){
					Log.i(RadioactiveApp.logTag, "Init AAC Decoder");
					AudioNotifier.notifyStatusCode(listenerInstanceCode, StringKey.Audio__PreparingStream); //Say preparing, in the meantime initialize
					// The count of consumed header bytes goes into spaceLeftInBuffer, so the next
					// loop refills exactly the bytes compacted away.
					spaceLeftInBuffer = decoder.initDecoder(streamBuff, writeOffset);
					if (spaceLeftInBuffer != -1){
						bb.position(spaceLeftInBuffer);
						bb.compact();
						if (decoder.isInitDone()){
							AudioNotifier.notifyStatusCode(listenerInstanceCode, StringKey.Audio__StreamReady);
							// MusicPlayer.libraryState selects which PCM player implementation
							// receives samples; the player exists only after setup succeeds.
							if (MusicPlayer.libraryState == 1)
								player = new PCMPlayerB(decoder.getSampleRate(), decoder.getChannels(), listenerInstanceCode);
							else
								player = new PCMPlayer(decoder.getSampleRate(), decoder.getChannels(), listenerInstanceCode);
						}
						// The buffer is refilled before the first chunk is decoded.
						continue;
					}
					else{
						throw new AACDecoderException(StringKey.Audio_AAC__errSetup_codec);
					}
				}

				AACDecodedSampleInfo decoderInfo = decoder.decodeChunk(streamBuff, bb.remaining(), sampleBuff);
				if (decoderInfo == null){
					throw new AACDecoderException(StringKey.App__errJNIInit);
				}

				// The consumed byte count becomes the free space to refill, and compact shifts the
				// unconsumed bytes to the front.
				spaceLeftInBuffer = decoderInfo.bufferConsumed;
				bb.position(spaceLeftInBuffer);
				bb.compact();
				// An ADTS frame status is skipped without starting the error timer.
				if( decoderInfo.error == AACDecoderJNIInterface.StatusString.errADTSFrame.code){
					continue;
				}
				else if(decoderInfo.error == 0 && spaceLeftInBuffer != 0){
					timeOfFirstError = 0;
					if (decoderInfo.sampleBufferSize == 0 || player == null){
						continue;
					}
					else{
						player.writeToPCMBuffer(sampleBuff, 0, decoderInfo.sampleBufferSize);
					}
				}
				else{
					// The timer starts at the first failure in a run of failures, and any success
					// resets it.
					if (timeOfFirstError == 0){
						timeOfFirstError = System.currentTimeMillis();
					}

					// Give up after decoding errors persist for more than 10 seconds
					if (System.currentTimeMillis() - timeOfFirstError > 10000){
						// Unknown codes map to Audio__errDecoding.
						throw new AACDecoderException(AACDecoderJNIInterface.StatusString.GetStringResIdFromCode(decoderInfo.error));
					}

					// Drops one byte more to shift past bad data and resynchronize on the next
					// frame; the consumed bytes stay free to refill.
					spaceLeftInBuffer += 1;
					bb.position(1);
					bb.compact();
				}
			}
		}
		catch(AACDecoderException aderr){
			aderr.printStackTrace();
			Log.e(RadioactiveApp.logTag, StringUtils.emptyIfNull(aderr.getMessage()));
			AudioNotifier.notifyErrorCode(listenerInstanceCode, aderr.messageKey);
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e(RadioactiveApp.logTag, StringUtils.emptyIfNull(e.getMessage()));
			AudioNotifier.notifyErrorCode(listenerInstanceCode, StringKey.Audio__errConnLost);
		}
		finally{
			// Captured before requestShutdown, so Stopped is announced only when shutdown had
			// already been requested, not after an error.
			boolean notify = shutdownState.isShutdownRequested();
			shutdownState.requestShutdown();
			// Release the native decoder and player first, then close the stream; markShutdownComplete
			// signals completion last.
			decoder.releaseResources();
			if (player != null){
				player.die();
				player = null;
			}

			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(RadioactiveApp.logTag, StringUtils.emptyIfNull(e.getMessage()));
				}
			}

			if(notify)
				AudioNotifier.notifyStatusCode(listenerInstanceCode, StringKey.Audio__Stopped);

			shutdownState.markShutdownComplete();
		}
	}
}
