/*
 * Carries a fetched response to its listener when FetchRunnable posts it to a Handler, so onResult
 * runs on that Handler's thread.
 */
package sg.vallavio.util;

final class CallbackRunnable implements Runnable {
	
	final FetchRunnable owner;
	private final ResponseListener listener;
	private final NetworkResponse response;
	
	CallbackRunnable(FetchRunnable owner, ResponseListener listener, NetworkResponse response) {
		this.owner = owner;
		this.listener = listener;
		this.response = response;
	}

	@Override
	public final void run() {
		listener.onResult(response);
	}
}
