/*
 * Small string helpers for hashing, null and empty checks, and URL encoding.
 */
package sg.vallavio.util;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringUtils {

	/**
	 * Returns 32 lowercase hex digits, or null if MD5 is unavailable. toString(16) drops leading
	 * zeros, so a digest starting with byte 0x0a yields 31 digits and one 0 is prepended.
	 */
	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] digestBytes = digest.digest(s.getBytes());
			
			BigInteger bn = new BigInteger(1, digestBytes); 
			String hash = bn.toString(16);
				
				
			while(hash.length() < 32) { 
				hash = "0" + hash;
			}
			
			return hash;

		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	
	public static String nullIfEmpty(String s) {
		
		if(isNullOrEmpty(s))
			return null;
		
		return s;
	}

	public static String emptyIfNull(String urlPath) {
		return urlPath == null ? "" : urlPath;
	}
	
	public static boolean isEmpty(final String s) {
		return s != null && ("".equals(s) || s.length() == 0);
	}
	
	/**
	 * True for null and for the empty string, but false for whitespace such as a single space.
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || isEmpty(s);
	}
	
	/**
	 * On any encoding failure the input is returned unchanged.
	 */
	public static String urlEncode(String toEncode) {
		String result = toEncode;

		try { 
			result = URLEncoder.encode(toEncode, "UTF8"); 
		} catch (Exception e) {

		}
		return result;
	}
}
