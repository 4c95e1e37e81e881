/*
 * Describes one cached asset, either a local path or URL, or an app resource named by resourceId,
 * and tracks whether it exists on disk. The extension is derived once at construction. isExisting
 * rechecks existence lazily and deleteFile refreshes it. toJSON and fromJSON share the same keys,
 * so a written object can be rebuilt.
 */
package sg.vallavio.util;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.json.JsonSerializable;
import sg.vallavio.json.JsonUtils;

public final class CachedFile implements JsonSerializable {

	public final String path;
	public final String resourceId;
	public final boolean isUrl;
	public final String extension;
	/**
	 * Persisted under markDeletion; it stays 0 unless set, and fromJSON leaves it 0 when the key
	 * is absent.
	 */
	public long markedForDeletion;

	protected boolean exists;
	protected long lastCheckTime;

	private CachedFile(String resourceId, String extension) {
		this(null, false, resourceId, extension);
	}

	public CachedFile(String path, boolean isUrl) {
		this(path, isUrl, null, null);
	}

	private CachedFile(String path, boolean isUrl, String resourceId, String extension) {
		this.exists = false;
		this.lastCheckTime = 0;
		this.path = path;
		this.resourceId = resourceId;
		this.isUrl = isUrl;

		this.markedForDeletion = 0;

		// An explicit extension or a resource id takes the given extension as is. Otherwise it is
		// derived from the path: a local path ending in photo.JPG gives jpg, while a path with no
		// dot, or whose only dot is at index 0, gives null.
		if (this.resourceId != null || extension != null) {
			this.extension = extension;
		} else {
			if (this.isUrl) {
				this.extension = ImageFileCache.getFileExtension(path);
			} else {
				final int index = path.lastIndexOf('.');

				if (index > 0) {
					this.extension = path.substring(index + 1).toLowerCase().trim();
				} else {
					this.extension = null;
				}
			}
		}

		exists = checkExists();
	}

	public static CachedFile fromJSON(JSONObject j) {
		CachedFile cf;
		try {
			
			// The presence of filePath picks the path form; a missing resourceId makes getString
			// throw, so the method returns null.
			if (j.has("filePath")) {
				cf = new CachedFile(j.getString("filePath"), j.optBoolean("bFilePathIsUrl"));
			} else {
				cf = new CachedFile(j.getString("resourceId"), j.optString("fileExtension"));
			}

			cf.markedForDeletion = j.optLong("markDeletion");
		} catch (JSONException e) {
			cf = null;
		}

		return cf;
	}

	private boolean checkExists() {
		lastCheckTime = System.currentTimeMillis();

		if (resourceId != null) {
			return true;
		}

		return (new File(getFilePath()).exists());
	}

	public final int getResourceIdentifier(String type, Context ctx) {
		return ctx.getResources().getIdentifier(resourceId, type, ctx.getPackageName());
	}

	public final String getFilePath() {
		if (path == null) {
			return null;
		}

		return isUrl ? ImageFileCache.resolveCachePath(path) : path;
	}

	public final String getUrl() {
		if (path == null || !isUrl) {
			return null;
		}

		return ImageFileCache.toCachePath(path);
	}

	/**
	 * A true result is kept for good, while a false one is rechecked at most every 500 ms; for
	 * example, a miss checked at 1000 ms is reused at 1300 ms and rechecked at 1600 ms.
	 */
	public final boolean isExisting() {
		if (!exists && (System.currentTimeMillis() - lastCheckTime > 500)) {
			exists = checkExists();
		}

		return exists;
	}

	/**
	 * Returns false for a resource entry, which has no file path; after a delete attempt, exists
	 * is refreshed from disk.
	 */
	public final boolean deleteFile() {
		boolean didDelete = false;
		String fileName = getFilePath();

		if (fileName != null) {
			File file = new File(fileName);
			didDelete = file.delete();
			exists = checkExists();
		}
		return didDelete;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == null || !(o instanceof CachedFile)) {
			return false;
		}

		CachedFile cf = (CachedFile) o;
		// Path-based entries compare by path, and resource entries compare by resourceId.
		if (path != null) {
			return path.equals(cf.path);
		} else {
			return resourceId.equals(cf.resourceId);
		}
	}

	@Override
	public final int hashCode() {
		if (resourceId != null) {
			return resourceId.hashCode();
		} else {
			return path.hashCode();
		}
	}

	@Override
	public final JSONObject toJSON() {
		JSONObject j = JsonUtils.toClassNameJson(this);
		try {
			if (path != null) {
				j.put("filePath", path);
				j.put("bFilePathIsUrl", isUrl);
			} else {
				j.put("resourceId", resourceId);

				if (extension != null) {
					j.put("fileExtension", extension);
				}
			}
			j.put("markDeletion", markedForDeletion);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return j;
	}
}
