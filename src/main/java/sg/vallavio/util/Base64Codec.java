/*
 * Wraps the platform Base64: decoding accepts the default form, and encoding emits one unbroken
 * line.
 */
package sg.vallavio.util;

import android.util.Base64;

public final class Base64Codec {

	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
