/*
 * Holds the result of one decode call: stream bytes consumed, decoded sample bytes written, and
 * the decoder's error code.
 */
package sg.vallavio.audio.aac;

public class AACDecodedSampleInfo {
	public final int bufferConsumed;
	public final int sampleBufferSize;
	public final int error;

	public AACDecodedSampleInfo (int bufferConsumed, int sampleBufferSize, int errorCode){
		this.bufferConsumed = bufferConsumed;
		this.sampleBufferSize = sampleBufferSize;
		this.error = errorCode;
	}

}
