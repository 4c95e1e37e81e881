/*
 * Reports a successful status post as callback.onComplete on the handler's thread.
 */
package sg.vallavio.twitter;

final class PostSuccessRunnable implements Runnable {

    final TwitterPoster poster;

    PostSuccessRunnable(TwitterPoster poster) {
        this.poster = poster;
    }

    @Override public final void run() {
        poster.callback.onComplete();
    }
}
