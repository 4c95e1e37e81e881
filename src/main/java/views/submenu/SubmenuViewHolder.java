/*
 * Caches one submenu row's child views; any of the fields may be null.
 */
package views.submenu;

import android.widget.ImageView;
import android.widget.TextView;

final class SubmenuViewHolder {
	ImageView iconView;
    TextView titleView;
    TextView subtitleView;
}
