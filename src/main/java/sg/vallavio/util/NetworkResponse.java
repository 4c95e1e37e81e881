package sg.vallavio.util;

/**
 * The status and the whole body of one HTTP answer; status -1 when no answer was read.
 */
public final class NetworkResponse {

	public final int statusCode;
	public byte[] body;

	public NetworkResponse(int statusCode) {
		this.statusCode = statusCode;
	}

	public final boolean isSuccessful() {
		// A 2xx status counts only with a body; status -1 or a missing body is a failure.
		return statusCode >= 200 && statusCode < 300 && body != null;
	}

	public final String getBody() {
		// Decoded with the platform's default charset.
		return body == null ? null : new String(body);
	}
}
