/*
 * Binds an array of feed items to grid cells, each showing a gradient background, a thumbnail, a
 * title and a summary. Thumbnails are loaded from the image cache by the item's thumbnailUrl. When
 * none is available, the cell falls back to a placeholder bitmap decoded from the resource id the
 * page supplies.
 */
package views.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.util.StringUtils;
import sg.bravofen.R;

public final class SubProgramGridAdapter
  extends BaseAdapter
{
  private final LayoutInflater inflater;
  private final FeedItem[] programs;
  public final Bitmap placeholder;
  
  public SubProgramGridAdapter(Context context, FeedItem[] programs, int placeholderResId)
  {
    this.inflater = LayoutInflater.from(context);
    this.programs = programs;
    // Decoded once here and shared by every cell that lacks a thumbnail.
    this.placeholder = BitmapFactory.decodeResource(context.getResources(), placeholderResId);
  }
  
  @Override
  public final int getCount()
  {
    return this.programs.length;
  }
  
  @Override
  public final Object getItem(int position)
  {
    return this.programs[position];
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    Drawable thumbnail = null;
    FeedItem item = this.programs[position];
    // Recycled cells are fully rebound below, so nothing from a previous item stays visible.
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.sub_program_grid_item, null);
    }
    ImageView background = (ImageView)convertView.findViewById(R.id.img_grid_bg);
    // A new vertical gradient, from a fixed colour down to black, is built for each bound cell.
    GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -8355712, Color.BLACK });
    gradient.setShape(GradientDrawable.RECTANGLE);
    background.setImageDrawable(gradient);
    ImageView content = (ImageView)convertView.findViewById(R.id.img_content);
    if (!StringUtils.isNullOrEmpty(item.thumbnailUrl)) {
      // A null drawable, such as for a thumbnail not yet downloaded, falls through to the
      // placeholder.
      thumbnail = ImageFileCache.loadDrawable(item.thumbnailUrl);
    }
    if (thumbnail == null) {
      content.setImageBitmap(this.placeholder);
    } else {
      content.setImageDrawable(thumbnail);
    }
    // A null title or summary becomes an empty string, so the label is cleared instead of keeping
    // old text.
    String title = StringUtils.emptyIfNull(item.getTitle());
    String summary = StringUtils.emptyIfNull(item.getSummary());
    ((TextView)convertView.findViewById(R.id.lbl_title)).setText(title);
    ((TextView)convertView.findViewById(R.id.lbl_summary)).setText(summary);
    return convertView;
  }
}
