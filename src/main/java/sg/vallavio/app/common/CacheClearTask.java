/*
 * Runnable that empties DrawableCache, posted 30 seconds after its latest get or put.
 */
package sg.vallavio.app.common;

final class CacheClearTask
	implements Runnable {
	@Override
	public final void run() {
		DrawableCache.clearAll();
	}
}
