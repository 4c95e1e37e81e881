/*
 * Holds one feed entry: fixed text fields, a thumbnail URL rewritten when the entry is built, and
 * an extra value set afterwards.
 */
package views.feed;

import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.share.ShareUrlBuilder;

public class FeedItem {
	/**
	 * Read only by the constructor, so changing it affects only items built later.
	 */
	public static String thumbnailSize = "150x160";
	
	protected final String title;
	protected final String description;
	protected final String summary;
	protected final String pubDate;
	protected String thumbnailUrl;
	protected String category;
	protected Object extra;
	
	public FeedItem(String title, String description, String summaryDesc,
			String pubDate, String thumbnailUrl) {
		this.title = title;
		this.description = description;
		this.summary = summaryDesc;
		this.pubDate = pubDate;
		
		// The thumbnail is turned into a proxy URL at the given size and then into a cache path; a
		// null proxy result stays null.
		String finalUrl = ShareUrlBuilder.buildImageProxyUrl(thumbnailUrl, FeedItem.thumbnailSize);
		this.thumbnailUrl = (finalUrl != null ? 
				ImageFileCache.resolveCachePath(finalUrl) : finalUrl);
		this.extra = null;
	}
	
	public final String getTitle() {
		return title;
	}

	public final void setExtra(Object value) {
		this.extra = value;
	}

	public final String getDescription() {
		return description;
	}

	public final String getSummary() {
		return summary;
	}

	public final Object getExtra() {
		return this.extra;
	}

	@Override
	public String toString() {
		return title + "," + description + "," + summary + "," + category + "," + thumbnailUrl;
	}
}
