/*
 * Reads a stream to its end as characters in the platform default charset, then re-encodes them to
 * bytes in that same charset. Returns null if reading fails. The reader, and with it the stream,
 * is closed in the finally block.
 */
package sg.vallavio.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class StreamUtils {

	public static byte[] readStreamBytes(final InputStream anInputStream)
	{
		byte[] result = null;
		StringBuffer s = new StringBuffer();
		Reader r = null;
		try {
			 r = new InputStreamReader(
					anInputStream);
			
			int ch;
			while((ch = r.read()) != -1) {
				s.appendCodePoint(ch);
			}

			// if message encoding unknown, based it raw bytes as platform
			// default
			
			result = s.toString().getBytes();
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(r != null) {
				try {
					r.close();
				} catch (IOException e) { }
			}
		}


		return result;
	}

}
