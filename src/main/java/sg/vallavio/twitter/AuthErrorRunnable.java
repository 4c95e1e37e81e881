/*
 * Posted through the poster's handler to report a failed authorization as callback.onFailure.
 */
package sg.vallavio.twitter;

final class AuthErrorRunnable implements Runnable {

    final AuthorizeAndPostRunnable authorizeTask;

    AuthErrorRunnable(AuthorizeAndPostRunnable authorizeTask) {
        this.authorizeTask = authorizeTask;
    }

    @Override
    public final void run() {
        authorizeTask.owner.callback.onFailure();
    }

}
