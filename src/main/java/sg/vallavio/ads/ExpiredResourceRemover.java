/*
 * Prunes AdsManager's deletion list while holding the lock of its map. An entry with no timestamp
 * is dropped and its file is left alone; an entry older than RESOURCE_EXPIRY has its file deleted
 * and is dropped. Example: a file stamped at time T goes on the first run after T plus 604800000
 * ms.
 */
package sg.vallavio.ads;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.util.CachedFile;

class ExpiredResourceRemover implements Runnable {
	final AdsManager manager;

	ExpiredResourceRemover(AdsManager am) {
		this.manager = am;
	}

	@Override
	public void run() {
		synchronized (manager.deletedAssets) {
			Iterator iterator = manager.deletedAssets.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, CachedFile> entry = (Map.Entry<String, CachedFile>) iterator.next();
				CachedFile file = entry.getValue();
				if (file.markedForDeletion == 0) {
					iterator.remove();
					continue;
				}
				long diff = System.currentTimeMillis() - file.markedForDeletion;
				if (diff > AdsManager.RESOURCE_EXPIRY) {
					Log.d(RadioactiveApp.logTag, "Resource Expired. Removing " + file.path);
					file.deleteFile();
					iterator.remove();
				}
			}
		}
	}
}
