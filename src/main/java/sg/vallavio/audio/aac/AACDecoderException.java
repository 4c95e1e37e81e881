/*
 * Signals AAC setup or decoding failures, carrying a StringKey that the stream player reports to
 * listeners.
 */
package sg.vallavio.audio.aac;

import sg.vallavio.app.common.StringKey;
import sg.vallavio.util.ResourceMessageException;

public class AACDecoderException extends ResourceMessageException {

	private static final long serialVersionUID = -8839143871322847198L;

	public AACDecoderException(StringKey stringKey) {
		super(stringKey);
	}

}
