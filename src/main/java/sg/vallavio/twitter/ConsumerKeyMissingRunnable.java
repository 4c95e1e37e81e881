/*
 * Posted when consumer credentials are missing; the callback sees the same onFailure as for other
 * authorization errors.
 */
package sg.vallavio.twitter;

final class ConsumerKeyMissingRunnable implements Runnable {

    final AuthorizeAndPostRunnable authorizeTask;

    ConsumerKeyMissingRunnable(AuthorizeAndPostRunnable authorizeTask) {
        this.authorizeTask = authorizeTask;
    }

    @Override
    public final void run() {
        authorizeTask.owner.callback.onFailure();
    }

}
