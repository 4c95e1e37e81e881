package sg.vallavio.app.common;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The DrawableCache is used to cache drawables. These drawables
 * should be used with care, because can get really big and cause
 * Out Of Memory errors.
 * 
 */
public final class DrawableCache {
	/**
	 * Strongly held recent entries; access order plus the eviction hook in LruDrawableMap move the
	 * oldest into softDrawables.
	 */
	private static final HashMap<String, Drawable> recentDrawables = new LruDrawableMap();

	final static ConcurrentHashMap<String, SoftReference <Drawable>>
						softDrawables = 
    	   new ConcurrentHashMap <String, SoftReference<Drawable>>(15);		

	/**
	 * The Handler binds to the looper of the thread that first loads this class, so that thread
	 * must have one.
	 */
	private static final Handler handler = new Handler();
    private static final Runnable clearTask = new CacheClearTask();    

    /**
     * Returns a drawable from cache. If the drawable is in a
     * recent cache, then the drawable will also be moved to the
     * head of the queue (so that it won't be gc'ed soon). If the
     * drawable isn't found in the recent cache but in the soft
     * cache, then it will _not_ be moved back to the recent cache
     * as this will require an expensive mutation of the original
     * collection.
     * @param imgUrl The URL of the image
     * @return The drawable if it is available in the cache
     */
    public static Drawable get(String imgUrl) {
    	Drawable drawable;
    	// Any get or put pushes back a full clear by 30 seconds, so the caches empty after 30
    	// seconds without use.
    	scheduleClear();
    	
    	synchronized(recentDrawables) {
	    	drawable = (Drawable) recentDrawables.get(imgUrl);
	    	if (drawable != null) {
	    		// Removing and putting again moves the entry to the newest position.
	    		recentDrawables.remove(imgUrl);
	    		recentDrawables.put(imgUrl, drawable);
	    		return (drawable);
	    	}
    	}
    	
    	SoftReference <Drawable> ref = (SoftReference<Drawable>) 
    							softDrawables.get(imgUrl);
    	if (ref!=null) {
    		drawable = (Drawable) ref.get();
    		if (drawable!=null)
    			return (drawable);
    		// The soft entry has been collected by the GC, so its stale key is dropped.
    		softDrawables.remove(imgUrl);
    	}
    	
    	return (null);
    } public static void clearAll() {
    	synchronized(recentDrawables) {
    		recentDrawables.clear();
    	}
    	softDrawables.clear();
    	System.gc();
    } public static void put (String imgUrl, Drawable drawable) {
    	scheduleClear();
    	if (drawable==null)
    		return;
    	
    	synchronized(recentDrawables) {
    		recentDrawables.put(imgUrl, drawable);
    	}
    	
    } private static void scheduleClear() {
		handler.removeCallbacks(clearTask);
		handler.postDelayed(clearTask, 30 * 1000);     
    } public static void putSoft (String imgUrl, Drawable drawable) {
    	if (drawable==null)
    		return;
    	SoftReference <Drawable> sref = new SoftReference<Drawable>(drawable);
    	synchronized(softDrawables) {
    		softDrawables.put(imgUrl, sref);
    	}
    }
}
