/*
 * Connects Java to a native MMS decoder library. Java drives it by calling initDecoder once, then
 * nextIteration repeatedly, then releaseResources. During those calls the native side calls back
 * PCMPlayerInit, PCMPlayerWriteToAudioCache and SetPlayerStatus on the instance it was handed, and
 * these forward to the Listener. One PCM byte array is shared by both sides: Java allocates it,
 * native code fills it in nextIteration, and the write callback passes it on with a byte count.
 * Native status codes become StringKeys through the StatusString table.
 */
package sg.vallavio.audio.mms;

import java.net.MalformedURLException;
import java.net.URL;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.StringKey;
import sg.vallavio.util.StringUtils;
import sg.vallavio.util.UnsupportedUrlStreamHandler;

public class MMSDecoderJNIInterface {

	private final Listener listener;
	/**
	 * Null until initDecoder runs, so nextIteration must not be called before initDecoder; it is
	 * sized by the native getMinBufferSize.
	 */
	private byte[] pcmBuffer;
	
	public interface Listener {

		int MMS__PCMPlayerInit(float sampleRate, int channels);
		void MMS__PCMPlayerWriteToAudioCache(byte[] b, int length);
		void MMS__SetPlayerStatus(StringKey stringKey);
	}
	
	public MMSDecoderJNIInterface(Listener listener) {
		this.listener = listener;
	}

	public static boolean LoadLibrary() {
		return RadioactiveApp.loadNativeLibrary(LIB_NAME);
	}
	
	/* JNI Call back functions */
	
	public int PCMPlayerInit(float sampleRate, int channels) {
		// Whatever the listener returns goes back to the native caller; with no listener the
		// result is 0.
		return listener!=null ? listener.MMS__PCMPlayerInit(sampleRate, channels) : 0;
	}
	/**
	 * Only a length arrives because native code has already written that many bytes into the array
	 * it was given in nextIteration.
	 */
	public void PCMPlayerWriteToAudioCache(int length) {
		if (listener!=null) listener.MMS__PCMPlayerWriteToAudioCache(pcmBuffer, length);
	}

	public void SetPlayerStatus(int code) {
		if (listener!=null) {
			// A code missing from StatusString, such as 9999, gives null and is dropped without
			// notice.
			StringKey stringKey = StatusString.GetStringResIdFromCode(code); 
			if (stringKey!=null) listener.MMS__SetPlayerStatus(stringKey);
		}
	}
	
	/* Methods */

	public boolean initDecoder(String url) {
		boolean r;
		// Allocated before the URL is parsed, so the buffer exists even when this method returns
		// false.
		pcmBuffer = new byte[getMinBufferSize()];
		URL murl;
		try {
			// Passing a handler lets URL parse a scheme such as mms that the platform cannot open
			// itself; only the parsed parts are used here, and no connection is opened.
			murl = new URL(null,url,new UnsupportedUrlStreamHandler());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			SetPlayerStatus(StatusString.invalidUrl.code);
			return false;
		}
		// Null parts become empty strings, so a URL with no query sends "" rather than null; a
		// native result of -1 means failure, and any other value means success.
		r = (init(this, StringUtils.emptyIfNull(url),
							StringUtils.emptyIfNull( murl.getPath() ),
							StringUtils.emptyIfNull( murl.getHost() ),
							StringUtils.emptyIfNull( murl.getQuery() ),
							StringUtils.emptyIfNull( murl.getProtocol()) )!=-1
		);
		return r;
	}
	
	public int nextIteration() {
		// MMSStreamPlayer reads the result as follows: -1 ends decoding, 0 counts toward its error
		// timeout, and anything else resets that timeout.
		return nextIteration(this, pcmBuffer);
	}
	
	public void releaseResources() {
		cleanup(this);
	}

	
	/* Native methods */
	private static native void cleanup(MMSDecoderJNIInterface dec);

	private static native int getMinBufferSize();

	private static native int init(MMSDecoderJNIInterface dec, String url, String path, String host, String query,
			String protocol);
	
	private static native int nextIteration(MMSDecoderJNIInterface dec, byte[] pcmBuffer);


	/* Statics */

	private static final String LIB_NAME = "libmmsdecoder-jni";
	
	/**
	 * Codes in the 1000s report progress; the 91xx, 92xx, 93xx and 94xx groups cover setup,
	 * connection, decoding and URL errors.
	 */
	public enum StatusString {

		checkingStream(1000, StringKey.Audio__CheckingStream),

		connected(1001, StringKey.Audio__PreparingStream),
		streamReady(1002, StringKey.Audio__StreamReady),

		initErrPacketizer(9101, StringKey.Audio_MMS__errSetup_packetizer),
		initErrCodec(9102, StringKey.Audio_MMS__errSetup_codec),
		initErrStream(9103, StringKey.Audio_MMS__errSetup_stream),
		
		connectionFailed(9201, StringKey.Audio__errConnFailed),
	
		connectionClosed(9202, StringKey.Audio__errConnLost),
	
		decodingErr(9301, StringKey.Audio__errDecoding),
	
		invalidUrl(9401, StringKey.Audio__errInvalidStreamUrl)

		;
		public final int code;
		public final StringKey stringResId;

		StatusString(int code, StringKey stringResId) {
			this.code = code;
			this.stringResId = stringResId;
		}
		
		/**
		 * Scans the values linearly and returns null for an unknown code.
		 */
		public static StringKey GetStringResIdFromCode(int code) {
			for (StatusString s : StatusString.values()) {
				if (s.code==code) return s.stringResId;
			}
			return null;
		}
	}

}
