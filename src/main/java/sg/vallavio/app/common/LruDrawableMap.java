package sg.vallavio.app.common;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The LRU Cache is a collection of drawables: its objects
 * will only be strongly referenced, so they should not exceed
 * 30 entries. When an insertion makes the map grow beyond that,
 * the eldest entry is removed from the head of the queue and added
 * into DrawableCache.softDrawables. Items in softDrawables may be
 * released when gc requires memory, in "unpredictable" fashion.
 */

final class LruDrawableMap
  extends LinkedHashMap <String, Drawable> {
	LruDrawableMap() {
		// The true argument selects access order, so get() also refreshes recency.
		super(15, 0.75f, true);
	}
	
	@Override
	protected final boolean removeEldestEntry
		( Map.Entry <String, Drawable> eldest) {
			
		boolean shouldRemove = false;
		// At most 30 entries stay strongly held; the 31st insert moves the eldest into
		// softDrawables, where the GC may collect it.
		if (size() > 30) {
			DrawableCache.softDrawables.put(
						eldest.getKey(), 
						new SoftReference <Drawable> (eldest.getValue()));
			shouldRemove = true;
		}
		return (shouldRemove);
	}
}
