package views.feed;

/**
 * A feed item with a video: its URL and its video id.
 */
public final class TitledMediaItem extends FeedItem
{
	protected final String videoId, videoUrl;
	
	public TitledMediaItem(String title, String description, String summary, String pubDate, String thumbnailUrl, String videoUrl, String videoId)
	{
		super(title, description, summary, pubDate, thumbnailUrl);
		this.videoId = videoId;
		this.videoUrl = videoUrl;
	}
	
	public final String getVideoUrl()
	{ return videoUrl; }
	
	@Override
	public final String toString()
	{
		// The order is id then URL, the reverse of the constructor's arguments.
		return super.toString() + "," + videoId + "," + videoUrl;
	}
}
