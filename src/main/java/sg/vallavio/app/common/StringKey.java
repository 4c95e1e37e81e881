package sg.vallavio.app.common;

/**
 * The Enum StringKey represents the commonly used default String resources.
 */
public enum StringKey {
	
	/** The Audio error due to an invalid stream URL. */
	Audio__errInvalidStreamUrl,
	
	/** The Audio error due to a decoding error. */
	Audio__errDecoding,
	
	/** The Audio error due to connection lost to server. */
	Audio__errConnLost,
	
	/** The Audio error due to a failed connection to server. */
	Audio__errConnFailed,
	
	/** The Audio error due to not being able to write PCM audio data to buffer. */
	Audio__errWritingPCMBuffer,
	
	/** The Audio error message shown when trying with the next URL. */
	Audio__errConnTryNextURL,
	
	/** The message while checking the stream. */	
	Audio__CheckingStream,
	
	/** The message while preparing the stream. */	
	Audio__PreparingStream,
	
	/** The message to show the stream is ready. */
	Audio__StreamReady,
	
	/** The message showed audio has stopped. */
	Audio__Stopped,
	
	/** The message showed when buffering data. */
	Audio__Buffering, 
	
	/** The Audio error due to failure to setup AAC codec. */
	Audio_AAC__errSetup_codec,
	
	/** The Audio error due to failure to setup MMS packetizer. */
	Audio_MMS__errSetup_packetizer,
	
	/** The Audio error due to failure to setup MMS codec. */
	Audio_MMS__errSetup_codec,
	
	/** The Audio error due to failure to setup MMS stream. */
	Audio_MMS__errSetup_stream,
	
	/** The Audio error due to failure to play PCM audio. */
	Audio_PCM__errPlayFail,
	
	/** The Audio error due to failure to setup PCM player. */
	Audio_PCM__errSetupPlayer,
	
	/** The Audio error to setup native audio player. */
	Audio_Native__errSetupPlayer,
	
	/** The App error due to error at JNI initialization. */
	App__errJNIInit,
	
	/** The Service Notification message when no station name is available. */
	Service__NotificationNoStationName,
	
	/** The Service Notification message. */
	Service__NotificationMessage,
	
	/** The message to display when lyrics is not available. */
	Meta__LyricsNotAvailable;
}
