/*
 * Opens the authorization URL with an ACTION_VIEW intent from the poster's activity. It is posted
 * to owner.handler, so it runs on that handler's thread rather than on the worker.
 */
package sg.vallavio.twitter;

import android.content.Intent;
import android.net.Uri;

final class OpenAuthPageRunnable implements Runnable {

    final AuthorizeAndPostRunnable authorizeTask;

    private final String authUrl;

    OpenAuthPageRunnable(AuthorizeAndPostRunnable task, String url) {
        this.authorizeTask = task;
        this.authUrl = url;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
        authorizeTask.owner.activity.startActivity(intent);
    }
}
