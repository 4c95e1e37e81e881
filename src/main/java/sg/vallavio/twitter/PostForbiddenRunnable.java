/*
 * Reports an HTTP 403 from the status post as callback.onComplete, not as a failure.
 */
package sg.vallavio.twitter;

final class PostForbiddenRunnable implements Runnable {

    final TwitterPoster poster;

    PostForbiddenRunnable(TwitterPoster poster) {
        this.poster = poster;
    }

    @Override public final void run() {
        poster.callback.onComplete();
    }
}
