/*
 * A feed item that also carries an array of scene items, so one gallery entry can be shown as its
 * own grid of pictures.
 */
package views.feed;

public final class GalleryProgram
  extends FeedItem
{
  protected SceneItem[] scenes;
  
  public GalleryProgram(String title, String description, String summary, String pubDate, String thumbnailUrl, SceneItem[] scenes)
  {
    super(title, description, summary, pubDate, thumbnailUrl);
    this.scenes = scenes;
  }
  
  public final SceneItem[] getScenes()
  {
    return this.scenes;
  }
}
