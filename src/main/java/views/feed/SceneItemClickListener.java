package views.feed;

import android.view.View;
import android.widget.AdapterView;

import sg.bravofen.XMainActivity;

/**
 * Opens a scene's article page for the tapped grid cell.
 */
final class SceneItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SceneGalleryPage owner;
  
  SceneItemClickListener(SceneGalleryPage paramSceneGalleryPage)
  {
    this.owner = paramSceneGalleryPage;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    SceneItem localSceneItem = (SceneItem)((SceneAdapter)this.owner.gridView.getAdapter()).getItem(paramInt);
    // A FeedItem is built from the scene, using its original thumbnail URL, not the resized one.
    FeedItem localFeedItem = new FeedItem(localSceneItem.getTitle(), "", "", localSceneItem.getDate(), localSceneItem.getThumbnailUrl());
    if (localSceneItem.getThumbnailUrl() != null) {
      // The URL is also stored as the extra, but only when it is not null.
      localFeedItem.setExtra(new String(localSceneItem.getThumbnailUrl()));
    }
    // Nothing opens once the listener reference has been cleared.
    if (this.owner.listener.get() != null) {
      ((XMainActivity)this.owner.mainActivity).addChildView(this.owner.createSceneItemPage(localFeedItem));
    }
  }
}
