/*
 * Posted to the handler after the access-token exchange fails, reporting it as callback.onFailure.
 */
package sg.vallavio.twitter;

final class FetchAccessTokenFailedRunnable implements Runnable {

    final FetchAccessTokenRunnable fetchTask;

    FetchAccessTokenFailedRunnable(FetchAccessTokenRunnable task) {
        this.fetchTask = task;
    }

    @Override
    public final void run() {
        fetchTask.owner.callback.onFailure();
    }

}
