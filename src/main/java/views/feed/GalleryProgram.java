package views.feed;

/**
 * Feed item that also holds its gallery of scenes.
 */
public final class GalleryProgram
  extends FeedItem
{
  protected SceneItem[] scenes;
  
  public GalleryProgram(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, SceneItem[] paramArrayOfSceneItem)
  {
    super(paramString1, paramString2, paramString3, paramString4, paramString5);
    this.scenes = paramArrayOfSceneItem;
  }
  
  public final SceneItem[] getScenes()
  {
    // Returns the held array itself, not a copy.
    return this.scenes;
  }
}
