/*
 * Binds menu items to submenu rows using a view holder. A newly inflated row looks up its title,
 * subtitle and background image views once by resource name and stores them in its tag, and
 * recycled rows reuse that holder. Each bind sets the title text and tags it with the item code,
 * shows or hides the subtitle, and gives the background its own copy of the drawable.
 */
package views.submenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.util.StringUtils;
import sg.bravofen.R;
import sg.bravofen.XMainActivity;

public final class SubmenuAdapter extends BaseAdapter {
    private Context context;
    private MenuItem2[] items;
    private final LayoutInflater inflater;
    
	public SubmenuAdapter(Context context, MenuItem2[] items) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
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
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // This first holder is replaced on both branches, so it only acts as a placeholder.
        SubmenuViewHolder holder = new SubmenuViewHolder();
        MenuItem2 item = items[position];
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.common_submenu_item, null);
        	holder = new SubmenuViewHolder();
            View buttonView = convertView.findViewById(RadioactiveApp.instance.getIdResId("submenu_title"));
            // A view that is missing or of the wrong type leaves its holder slot null, and the
            // bind step below skips that slot.
            if ((buttonView != null) && (buttonView instanceof TextView)) {
               holder.titleView = (TextView)buttonView;
            } 
            else {
                holder.titleView = null;
            }
            
            buttonView = convertView.findViewById(RadioactiveApp.instance.getIdResId("submenu_subTitle"));
            if ((buttonView != null) && (buttonView instanceof TextView)) {
               holder.subtitleView = (TextView)buttonView;
            } 
            else {
                holder.subtitleView = null;
            }
            
            buttonView = convertView.findViewById(RadioactiveApp.instance.getIdResId("img_submenu_bg"));
            if ((buttonView != null) && (buttonView instanceof ImageView)) {
               holder.iconView = (ImageView)buttonView;
            } 
            else {
                holder.iconView = null;
            }
    		
        	convertView.setTag(holder);
        }
        else {
        	holder = (SubmenuViewHolder)convertView.getTag();
        }
        
        // A recycled row that carries no holder tag is returned unchanged, without binding.
        if (holder == null) { return convertView; }
        String title = StringUtils.emptyIfNull(item.getTitle());
        String code = StringUtils.emptyIfNull(item.getCode());
        String subtitle = item.getSubtitle();
		
        if (holder.titleView != null) {
    		holder.titleView.setText(title);
            // The code is kept in the title view's tag, where it can be read back from that view.
            holder.titleView.setTag(code);
        }
        
        if (holder.subtitleView != null) {
            if (StringUtils.isNullOrEmpty(subtitle)) {
                holder.subtitleView.setVisibility(View.GONE);
            }
            else {
                holder.subtitleView.setText(subtitle);
                holder.subtitleView.setVisibility(View.VISIBLE);
            }
        }
        
        if (holder.iconView != null) { 
        	// newDrawable gives each row its own instance from the shared constant state, so rows
        	// don't share mutable drawable state; the context must be an XMainActivity or the cast
        	// fails.
        	holder.iconView.setImageDrawable(
        		((XMainActivity)context).strings.getDrawable("btn_submenu_bg").getConstantState().newDrawable());
        }
        
        return convertView;
    }
}
