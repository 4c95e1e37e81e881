package sg.vallavio.audio.aac;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.StringKey;

public class AACDecoderJNIInterface {
	/**
	 * Zero means no native decoder; any other value is the handle passed to every native call.
	 */
	private long decoderHandler = 0;
	private int sampleRate = 0;
	private int channels = 0;
	private static final String LIB_NAME = "libaacdecoder-jni";

	public static boolean LoadLibrary(){
		return RadioactiveApp.loadNativeLibrary(LIB_NAME);
	}

	/**
	 * JNI : Initializes codec and decodes a few bits of stream to retrieve stream information.
	 * @param frameBuff buffer containing undecoded portion of stream.
	 * @param length length of relevant buffer portion.
	 * @return stream information, or null on failure.
	 */
	private static native AACDecoderInitData InitDecoder(byte[] frameBuff, int length);

	public static native int GetMinBufferSize();

	/**
	 * JNI : Release native decoder and associated resources.
	 * @param decoderAddress address of decoder to clear.
	 */
	private static native void ReleaseDecoder(long decoderAddress);

	/**
	 * Decodes one frame.
	 * @param frameBuff buffer holding undecoded stream data.
	 * @param sampleBuff buffer receiving the decoded samples.
	 * @return decoding result, or null on failure.
	 */
	private static native AACDecodedSampleInfo DecodeChunk(long decoderAddress, byte[] frameBuff, int bytesToDecode, byte[] sampleBuff);

	/**
	 * Stream buffer size follows the native minimum so one read can hold at least what the decoder
	 * needs.
	 */
	public static byte[] CreateStreamBuffer(){
		return new byte[GetMinBufferSize()];
	}

	/**
	 * Fixed size for decoded PCM output of one chunk.
	 */
	public static byte[] CreateSampleBuffer(){
		return new byte[8192];
	}

	/**
	 * Must only be called after initDecoder succeeded, otherwise a zero handle is passed to native
	 * code.
	 */
	public AACDecodedSampleInfo decodeChunk(byte[] frameBuff, int bytesToDecode, byte[] sampleBuff){
		return DecodeChunk(decoderHandler, frameBuff, bytesToDecode, sampleBuff);
	}

	public boolean isInitDone(){
		return (this.decoderHandler != 0);
	}

	/**
	 * The handle is not reset to zero here, so the decoder object must not be reused after
	 * release.
	 */
	public void releaseResources(){
		if (this.decoderHandler != 0){
			ReleaseDecoder(this.decoderHandler);
		}
	}

	/**
	 * @param frameBuff buffer containing undecoded portion of stream. - MANDATORY
	 * @param length length of relevant buffer portion. - MANDATORY
	 * @return the number of bytes consumed by the decoder
	 * @throws AACDecoderException if already initialized or native initialization fails
	 * NOTE : Once initialized successfully, you can't call it again
	 */
	public int initDecoder(byte[] frameBuff, int length) throws AACDecoderException {
		// Initializing twice would replace and lose the existing native decoder.
		if (decoderHandler != 0){
			throw new AACDecoderException(StringKey.Audio_AAC__errSetup_codec);
		}

		AACDecoderInitData initData = InitDecoder(frameBuff, length);
		if (initData == null){
			throw new AACDecoderException(StringKey.App__errJNIInit);
		}

		this.decoderHandler = initData.decoderHandler;
		// Sample rate is narrowed from long to int.
		this.sampleRate = (int) initData.sampleRate;
		this.channels = initData.channels;

		return initData.bufferConsumed;
	}

	public static native int aacDecodeFile(String inputFilePath, String outputFilePath);
	public int getSampleRate(){
		return sampleRate;
	}

	public int getChannels(){
		return channels;
	}

	public enum StatusString {
		//Decoding errors
		errSampleDecoding(-500, StringKey.Audio__CheckingStream),
		errADTSFrame(888, StringKey.Audio__PreparingStream),

		//Init errors
		errInit(-2, StringKey.Audio__StreamReady);

		public final int code;
		public final StringKey stringResId;

		private StatusString(int code, StringKey stringResId){
			this.code = code;
			this.stringResId = stringResId;
		}

		/**
		 * Unknown codes, including 0, fall back to the generic decoding error.
		 */
		public static StringKey GetStringResIdFromCode(int value){

			for (StatusString status : StatusString.values()){
				if (status.code == value){
					return status.stringResId;
				}
			}

			return StringKey.Audio__errDecoding;
		}
	}
}
