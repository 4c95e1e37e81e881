package sg.vallavio.share;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import sg.vallavio.util.StringUtils;

/**
 * Builds the image proxy's link to an image at a given size.
 */
public final class ShareUrlBuilder {
	
	/**
	 * If the size is null or empty, the image URL is returned unchanged. Otherwise the
	 * link goes through the proxy, with the image URL percent-encoded as a query value.
	 */
	public static String buildImageProxyUrl (String imageUrl, String size) {
		String url = imageUrl;
		if (!StringUtils.isNullOrEmpty(size)) {
			try {
				// The size is added without encoding, so it must not contain characters such as & or
				// #.
				url = "http://imageproxy.example/?s=" + size + "&u=" + URLEncoder.encode(imageUrl, "utf-8");				
			}
			catch (UnsupportedEncodingException e) {
				
			}
		}
		return url;
	}

}
