/*
 * Holds what native decoder setup returns: the decoder handle, the stream's sample rate and
 * channel count, and how many input bytes were consumed.
 */
package sg.vallavio.audio.aac;

public class AACDecoderInitData {
	public final long decoderHandler;
	public final long sampleRate;
	public final int channels;
	public final int bufferConsumed;


	public AACDecoderInitData(long decoderAddress, long sampleRate, int channels, int bufferConsumed){
		this.decoderHandler = decoderAddress;
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.bufferConsumed = bufferConsumed;
	}
}
