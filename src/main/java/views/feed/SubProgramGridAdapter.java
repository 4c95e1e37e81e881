package views.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

/**
 * Grid adapter over a fixed array of feed items; positions index straight into that array, so the
 * array must not be null.
 */
public final class SubProgramGridAdapter
  extends BaseAdapter
{
  private final LayoutInflater inflater;
  private final FeedItem[] programs;
  public final Bitmap placeholder;
  
  public SubProgramGridAdapter(Context paramContext, FeedItem[] paramArrayOfFeedItem, int paramInt)
  {
    this.inflater = LayoutInflater.from(paramContext);
    this.programs = paramArrayOfFeedItem;
    // The placeholder resource is decoded once here and shared by every cell that has no cached
    // thumbnail.
    this.placeholder = BitmapFactory.decodeResource(paramContext.getResources(), paramInt);
  }
  
  @Override
  public final int getCount()
  {
    return this.programs.length;
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    return this.programs[paramInt];
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    // The id is the position, so ids are stable only while the array is not replaced.
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    Drawable localDrawable = null;
    FeedItem localFeedItem = this.programs[paramInt];
    if (paramView == null) {
      // Recycled cells are reused as-is, so every child view below must be reset on each call or
      // it keeps the previous item's content.
      paramView = this.inflater.inflate(R.layout.sub_program_grid_item, null);
    }
    ImageView localImageView1 = (ImageView)paramView.findViewById(R.id.img_grid_bg);
    // A new gradient is built per bind, shading from grey at the top to opaque black at the bottom
    // behind the thumbnail.
    GradientDrawable localGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -8355712, -16777216 });
    localGradientDrawable.setShape(0);
    localImageView1.setImageDrawable(localGradientDrawable);
    ImageView localImageView2 = (ImageView)paramView.findViewById(R.id.img_content);
    if (!StringUtils.isNullOrEmpty(localFeedItem.thumbnailUrl)) {
      // Only a cache lookup; a missing or not-yet-downloaded thumbnail yields null and falls back
      // to the placeholder.
      localDrawable = ImageFileCache.loadDrawable(localFeedItem.thumbnailUrl);
    }
    if (localDrawable == null) {
      localImageView2.setImageBitmap(this.placeholder);
    } else {
      localImageView2.setImageDrawable(localDrawable);
    }
    // Null title or summary becomes an empty string so a recycled cell never keeps the old text.
    String str1 = StringUtils.emptyIfNull(localFeedItem.getTitle());
    String str2 = StringUtils.emptyIfNull(localFeedItem.getSummary());
    ((TextView)paramView.findViewById(R.id.lbl_title)).setText(str1);
    ((TextView)paramView.findViewById(R.id.lbl_summary)).setText(str2);
    return paramView;
  }
}
