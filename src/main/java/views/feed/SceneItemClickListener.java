/*
 * Turns a tapped scene into a feed item and opens its detail page as a child view of the main
 * activity.
 */
package views.feed;

import android.view.View;
import android.widget.AdapterView;

import sg.bravofen.XMainActivity;

final class SceneItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SceneGalleryPage owner;
  
  SceneItemClickListener(SceneGalleryPage owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    SceneItem scene = (SceneItem)((SceneAdapter)this.owner.gridView.getAdapter()).getItem(position);
    // Description and summary are empty. The original thumbnail URL, not the resized one, is
    // passed as the thumbnail and again as the extra.
    FeedItem item = new FeedItem(scene.getTitle(), "", "", scene.getDate(), scene.getThumbnailUrl());
    if (scene.getThumbnailUrl() != null) {
      item.setExtra(scene.getThumbnailUrl());
    }
    if (this.owner.listener.get() != null) {
      ((XMainActivity)this.owner.mainActivity).addChildView(this.owner.createSceneItemPage(item));
    }
  }
}
