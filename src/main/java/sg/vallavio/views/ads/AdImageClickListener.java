/*
 * Click handler installed by setImageView: tells each non-null listener of the rotator that its
 * current ad was clicked, then, only when the rotator's doClick is set, passes that ad to the main
 * activity's click handling.
 */
package sg.vallavio.views.ads;

import android.view.View;

import java.util.Iterator;

import sg.vallavio.ads.AdsRotator.IAdsListener;

final class AdImageClickListener implements View.OnClickListener {
	
	final AdRotatorView parent;
	
	AdImageClickListener(AdRotatorView parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(View view) {
		Iterator iter;
		IAdsListener caller;

		iter = this.parent.getListeners().iterator();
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
