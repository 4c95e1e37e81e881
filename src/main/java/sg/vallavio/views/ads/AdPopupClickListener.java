/*
 * Click handler the rotator's constructor puts on its image view; like the one setImageView
 * installs, it reports the current ad to each non-null listener and, when doClick is set, to the
 * main activity.
 */
package sg.vallavio.views.ads;

import android.view.View;

import java.util.Iterator;

import sg.vallavio.ads.AdsRotator.IAdsListener;

final class AdPopupClickListener implements View.OnClickListener {
	
	final AdRotatorView parent;

	AdPopupClickListener(AdRotatorView parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(View view) {	
		final Iterator iter = this.parent.getListeners().iterator();
		IAdsListener caller;
		
		while (iter.hasNext()) {
			caller = (IAdsListener)iter.next();
			if (caller != null) {
				caller.ad__clicked(this.parent.mAd);
			}
		}
		
		if (this.parent.doClick) {
			this.parent.parent.mainActivity.handleAdClick(this.parent.mAd);
		}
	}
}
