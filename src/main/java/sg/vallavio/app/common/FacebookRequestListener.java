/*
 * Receives the asynchronous reply to the "me" request made by FacebookLoginListener. A successful
 * response is passed as raw JSON to a FacebookUserLoadedTask posted on the activity's handler, so
 * the user is stored and the follow-up runs on that handler's thread. Each error callback only
 * prints the stack trace, so a failed request shows no toast and runs no action.
 */
package sg.vallavio.app.common;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

final class FacebookRequestListener implements RequestListener {
	final FacebookLoginListener parent;

	FacebookRequestListener(FacebookLoginListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onComplete(String response, Object state) {
		parent.activity.handler.post(new FacebookUserLoadedTask(this, response));
	}

	@Override
	@SuppressWarnings("ucd")
	public final void onFacebookError(FacebookError e, Object state) {
		e.printStackTrace();
	}

	@Override
	public final void onFileNotFoundException(FileNotFoundException e, Object state) {
		e.printStackTrace();
	}

	@Override
	public final void onIOException(IOException e, Object state) {
		e.printStackTrace();
	}

	@Override
	@SuppressWarnings("ucd")
	public final void onMalformedURLException(MalformedURLException e, Object state) {
		e.printStackTrace();
	}
}
