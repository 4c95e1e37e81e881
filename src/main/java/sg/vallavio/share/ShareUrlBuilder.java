package sg.vallavio.share;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import sg.vallavio.util.StringUtils;

/**
 * Builds the link used when sharing a station.
 */
public final class ShareUrlBuilder {
	
	/**
	 * If the station id is null or empty, the station URL is returned unchanged. Otherwise the
	 * link goes through the proxy, with the station URL percent-encoded as a query value.
	 */
	public static String buildShareUrl (String stationURL, String stationId) {
		String url = stationURL;
		if (!StringUtils.isNullOrEmpty(stationId)) {
			try {
				// The id is added without encoding, so it must not contain characters such as & or
				// #.
				url = "http://imageproxy.example/?s=" + stationId + "&u=" + URLEncoder.encode(stationURL, "utf-8");				
			}
			catch (UnsupportedEncodingException e) {
				
			}
		}
		return url;
	}

}
