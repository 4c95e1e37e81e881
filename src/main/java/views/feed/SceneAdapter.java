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

/**
 * Grid adapter for scene thumbnails of one gallery; the array must not be null.
 */
public final class SceneAdapter
  extends BaseAdapter
{
  private final LayoutInflater inflater;
  public final Bitmap placeholder;
  private final SceneItem[] scenes;
  
  public SceneAdapter(Context paramContext, SceneItem[] paramArrayOfSceneItem)
  {
    this.inflater = LayoutInflater.from(paramContext);
    this.scenes = paramArrayOfSceneItem;
    // Placeholder is decoded once per adapter and reused for every cell without a cached image.
    this.placeholder = BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.thumbnail_defaulticon);
  }
  
  @Override
  public final int getCount()
  {
    return this.scenes.length;
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    return this.scenes[paramInt];
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    // The position doubles as the id.
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    Drawable localDrawable = null;
    SceneItem localSceneItem = this.scenes[paramInt];
    if (paramView == null) {
      // Recycled cells keep old content unless the image and title below are reset each time.
      paramView = this.inflater.inflate(R.layout.scenegallery_grid_item, null);
    }
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.img_scene);
    if (!StringUtils.isNullOrEmpty(localSceneItem.imageUrl)) {
      // Uses the resolved cache path, so only already-downloaded images show; otherwise the
      // placeholder is used.
      localDrawable = ImageFileCache.loadDrawable(localSceneItem.imageUrl);
    }
    if (localDrawable == null) {
      localImageView.setImageBitmap(this.placeholder);
    } else {
      localImageView.setImageDrawable(localDrawable);
    }
    // A null title becomes empty so a recycled cell does not keep the old one.
    String str = StringUtils.emptyIfNull(localSceneItem.getTitle());
    ((TextView)paramView.findViewById(R.id.lbl_scene_title)).setText(str);
    return paramView;
  }
}
