/*
 * Binds an array of chart entries to list rows. Each row shows a title and an artist, vote
 * percentages only when an artist is present, and an album cover from the image file cache,
 * falling back to a bundled default thumbnail. Rows are recycled through convertView, so each bind
 * resets every field it shows, including the visibility of the vote labels.
 */
package views.chart;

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
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.util.StringUtils;
import sg.bravofen.R;

public final class ChartAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private ChartItem[] items;
	/**
	 * Decoded once per adapter and reused for every row whose cached cover fails to load.
	 */
	public final Bitmap defaultThumb;

	public ChartAdapter(Context context, ChartItem[] items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
        defaultThumb = BitmapFactory.decodeResource(context.getResources(), 
                R.drawable.thumbnail_defaulticon);
	}

	/**
	 * Only notifies observers; the items array is never replaced here, so callers must already
	 * hold the data they want shown.
	 */
	public final synchronized void refreshData() {
	    notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.length;
	}

	@Override
	public final Object getItem(int position) {
		return items[position];
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so ids change whenever the array order changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ChartItem item = items[position];
		View view = convertView;

		if (view == null) {
			view = inflater.inflate(R.layout.chart_list_item, null);
		}

		final String title = item.title;
		final String key = item.key;
		final String artist = item.artist;
		
		TextView nameTV = (TextView)view.findViewById(R.id.chart__lbl_title);
		nameTV.setText(title);
        // Selecting the label lets marquee scrolling run for long text when the layout enables it.
        nameTV.setSelected(true);
		
		TextView artistTV = (TextView)view.findViewById(R.id.chart__lbl_artist);
        artistTV.setText(artist);
        artistTV.setSelected(true);
        
        TextView voteUpTV = (TextView)view.findViewById(R.id.chart__lbl_vote_up);
        // Rows without an artist hide the vote labels; the others show them again.
        if (StringUtils.isNullOrEmpty(artist)) {
            voteUpTV.setVisibility(View.GONE);
        }
        else {
            // Built with String.valueOf plus a percent sign, so the label shows the stored value
            // exactly as printed, followed by '%'.
            voteUpTV.setText(String.valueOf(item.voteUp) + "%");
            voteUpTV.setVisibility(View.VISIBLE);
        }
        
        TextView voteDownTV = (TextView)view.findViewById(R.id.chart__lbl_vote_down);
        if (StringUtils.isNullOrEmpty(artist)) {
            voteDownTV.setVisibility(View.GONE);
        }
        else {
            voteDownTV.setText(String.valueOf(item.voteDown) + "%");
            voteDownTV.setVisibility(View.VISIBLE);
        }
		
		// A key with no cached file gives a null drawable and the default thumbnail; ChartView
		// redraws rows when that key's download succeeds, so the row picks up the new cover.
		final String imagePath = ImageFileCache.resolveCachePath(key);
        final ImageView imgAlbumCover = (ImageView)view.findViewById(R.id.chart__img_albumCover);
		final Drawable drawable = ImageFileCache.loadDrawable(imagePath);
		if (drawable == null) {
		    imgAlbumCover.setImageBitmap(defaultThumb);
		}
		else {
            imgAlbumCover.setImageDrawable(drawable);
		}
		
        ((ImageView)view.findViewById(R.id.chart__img_vote_down_icon))
                .setImageDrawable(RadioactiveApp.instance.loadDrawable("charts__ico_arrow_dwn"));
        ((ImageView)view.findViewById(R.id.chart__img_vote_up_icon))
                .setImageDrawable(RadioactiveApp.instance.loadDrawable("charts__ico_arrow_up"));

		return view;
	}
}
