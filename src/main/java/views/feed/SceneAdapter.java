/*
 * Binds an array of scene items to grid cells, each showing a picture and its title. Pictures are
 * read from the local image cache by path, so a cell shows the placeholder until its file has been
 * downloaded and the grid is redrawn.
 */
package views.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.util.StringUtils;
import sg.bravofen.R;

public final class SceneAdapter
  extends BaseAdapter
{
  private final LayoutInflater inflater;
  public final Bitmap placeholder;
  private final SceneItem[] scenes;
  
  public SceneAdapter(Context context, SceneItem[] scenes)
  {
    this.inflater = LayoutInflater.from(context);
    this.scenes = scenes;
    // Decoded once per adapter and shared by every cell that has no picture.
    this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.thumbnail_defaulticon);
  }
  
  @Override
  public final int getCount()
  {
    return this.scenes.length;
  }
  
  @Override
  public final Object getItem(int position)
  {
    return this.scenes[position];
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    Drawable image = null;
    SceneItem scene = this.scenes[position];
    // Recycled cells are reused as they are; the picture and title are reset below, so nothing
    // from the previous item stays visible.
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.scenegallery_grid_item, null);
    }
    ImageView imageView = (ImageView)convertView.findViewById(R.id.img_scene);
    if (!StringUtils.isNullOrEmpty(scene.imageUrl)) {
      // imageUrl is a cache path. A null result, such as for a file not yet on disk, falls through
      // to the placeholder.
      image = ImageFileCache.loadDrawable(scene.imageUrl);
    }
    if (image == null) {
      imageView.setImageBitmap(this.placeholder);
    } else {
      imageView.setImageDrawable(image);
    }
    String title = StringUtils.emptyIfNull(scene.getTitle());
    ((TextView)convertView.findViewById(R.id.lbl_scene_title)).setText(title);
    return convertView;
  }
}
