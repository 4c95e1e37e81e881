/*
 * Result of a TwitterPoster request, delivered through the poster's handler.
 */
package sg.vallavio.twitter;

public interface TwitterCallback {
    void onComplete();
    void onFailure();
}
