/*
 * Reports a failed status post, other than HTTP 403, as callback.onFailure.
 */
package sg.vallavio.twitter;

final class PostFailureRunnable implements Runnable {

    final TwitterPoster poster;

    PostFailureRunnable(TwitterPoster poster) {
        this.poster = poster;
    }

    @Override public final void run() {
        poster.callback.onFailure();
    }
}
