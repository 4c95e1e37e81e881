/*
 * Holds one scene picture's title, date and source URL. The resized proxy URL and its local cache
 * path are computed once, at construction.
 */
package views.feed;

import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.share.ShareUrlBuilder;

public final class SceneItem
{
  /**
   * A shared, mutable size also used by MenuPage's prefetch, so both derive the same proxy URL and
   * therefore the same cache path.
   */
  public static String thumbnailSize = "100x100";
  protected final String date;
  protected final String imageUrl;
  protected final String resizedUrl;
  protected final String thumbnailUrl;
  protected final String title;
  
  public SceneItem(String title, String date, String thumbnailUrl)
  {
    this.title = title;
    this.date = date;
    this.thumbnailUrl = thumbnailUrl;
    this.resizedUrl = ShareUrlBuilder.buildImageProxyUrl(thumbnailUrl, thumbnailSize);
    // A null proxy URL leaves imageUrl null, which the adapter treats as having no picture.
    this.imageUrl = this.resizedUrl != null ? ImageFileCache.resolveCachePath(this.resizedUrl) : this.resizedUrl;
  }
  
  public final String getTitle()
  {
    return this.title;
  }
  
  public final String getDate()
  {
    return this.date;
  }
  
  public final String getThumbnailUrl()
  {
    return this.thumbnailUrl;
  }
}
