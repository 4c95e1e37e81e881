/*
 * Plays HTTP streams with Android MediaPlayer by pointing it at a local HTTPStreamRouter instead
 * of the remote URL. The constructor registers the MediaPlayer callbacks and starts the router.
 * Router status updates arrive on the router thread and drive the player: ready or
 * client-disconnect resets MediaPlayer and prepares it against localhost on the router's port,
 * while a lost or invalid stream ends playback with an error. onPrepared starts playback. Errors
 * go through dieWithError, which notifies and calls die; die releases MediaPlayer, stops the
 * router and marks shutdown complete.
 */
package sg.vallavio.audio.nativeplayers;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.StringKey;
import sg.vallavio.audio.AudioNotifier;
import sg.vallavio.audio.StreamPlayer;

public class NativeHTTPStreamPlayer extends StreamPlayer 
									implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, HTTPStreamRouter.Listener {


	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private final HTTPStreamRouter streamRouter;

	/**
	 * 100 * 256 = 25600 bytes, used for the router's buffer on the remote stream.
	 */
	private static final int AUDIO_BUFFER_SIZE = 100 * 256;

	public NativeHTTPStreamPlayer(String url, long instanceCode,
			boolean startFromUserAction) {
		super(url, instanceCode, startFromUserAction);

		/* Register the listeners, then start the local stream router */
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener(this);
		streamRouter = new HTTPStreamRouter(this, streamURL, AUDIO_BUFFER_SIZE);

	}

    private void dieWithError(StringKey errorStringKey) {
        AudioNotifier.notifyErrorCode( listenerInstanceCode, errorStringKey );
        die(false);
    }
	
	/* GOTCHA : Below is not called from the main thread but from the server one */
	
	
	@Override
	public void HTTPStreamRouter__onStatusUpdate(int statusCode) {
		// Once shutdown has been requested, later router updates are ignored.
		if (shutdownState.isShutdownRequested()) {
			return;
		}
		switch( statusCode ) {
			case HTTPStreamRouter.Listener.httpsrv__DIED_STREAM_DISCONNECTED:
			case HTTPStreamRouter.Listener.httpsrv__SERVER_DISCONNECTED:
                dieWithError(StringKey.Audio__errConnLost);
				return;
			// Falls through into SERVER_READY, so after logging the disconnect MediaPlayer is
			// relaunched and reconnects to the router.
			case HTTPStreamRouter.Listener.httpsrv__CLIENT_DISCONNECTED:
				Log.e(RadioactiveApp.logTag,"MediaPlayer disconnected");
			case HTTPStreamRouter.Listener.httpsrv__SERVER_READY:
				Log.i(RadioactiveApp.logTag,"Server is ready, (re)launch MediaPlayer");
				
				try {
					AudioNotifier.notifyStatusCode(listenerInstanceCode, StringKey.Audio__StreamReady);
		
					// reset returns MediaPlayer to its idle state, so setDataSource is allowed
					// again after an earlier prepare or playback.
					mediaPlayer.reset();
					mediaPlayer.setDataSource("http://localhost:"+streamRouter.serverPort+"/");
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// Returns at once; onPrepared or onError follows later.
					mediaPlayer.prepareAsync();
					
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					dieWithError(StringKey.Audio_Native__errSetupPlayer);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					dieWithError(StringKey.Audio_Native__errSetupPlayer);
					return;
				}
				break;
			case HTTPStreamRouter.Listener.httpsrv__INVALID_STREAM:
				dieWithError(StringKey.Audio__errConnFailed);
				return;
		}
	}

	/* Implements MediaPlayer.OnErrorListener */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(RadioactiveApp.logTag,"MediaPlayer error : "+what+":"+extra);
        dieWithError(StringKey.Audio_Native__errSetupPlayer);
		return false;
	}
	
	/* Implements MediaPlayer.OnPreparedListener */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i(RadioactiveApp.logTag,"MediaPlayer is ready. Starting playback now");
		try {
			mediaPlayer.start();
			AudioNotifier.notifyStopped(listenerInstanceCode);
		} catch( Exception e ) {
			dieWithError(StringKey.Audio_Native__errSetupPlayer);
		}
	}
	
	@Override
	public void die(boolean writeLog) {
		super.die(writeLog);
		// release frees MediaPlayer at once, but the router only gets a shutdown request, and its
		// thread closes the sockets afterwards.
		mediaPlayer.release();
		streamRouter.die();
		shutdownState.markShutdownComplete();
	}

}
