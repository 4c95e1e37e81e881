package views.feed;

/**
 * A media item with a caption and a subtitle.
 */
public final class TitledMediaItem extends FeedItem
{
	protected final String caption, subtitle;
	
	public TitledMediaItem(String title, String description, String thumbnail, String mediaUrl, String extra, String subtitle, String caption)
	{
		super(title, description, thumbnail, mediaUrl, extra);
		this.caption = caption;
		this.subtitle = subtitle;
	}
	
	public final String getSubtitle()
	{ return subtitle; }
	
	@Override
	public final String toString()
	{
		return super.toString() + "," + caption + "," + subtitle;
	}
}
