/*
 * Rotates image ads through an image view, asking the main activity's ads manager for the next
 * playable ad for its station and categories. run shows an image ad through the main activity;
 * when nothing is shown it reposts itself one second later, and with no ad at all it first puts
 * back the default image. reInit resets the view and rotates at once. Listeners hear of each image
 * ad before it is shown.
 */
package sg.vallavio.views.ads;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Iterator;

import sg.vallavio.ads.AdsRotator;

public final class AdRotatorView extends AdsRotator {
	
	final PlayerView parent;
	
	protected ImageView imageView;
	protected Drawable defaultImage;
	
	public AdRotatorView(PlayerView parent, String uid, String station, String[] categories, ImageView imageView) {
		super();
		
		this.parent = parent;
		this.uid = uid;
		this.doClick = true;
		this.station = station;
		this.adCategories = categories;
		this.imageView = imageView;
		
		if (this.imageView != null) {
			this.imageView.setOnClickListener(new AdPopupClickListener(this));				
		}
		
		this.defaultImage = parent.mainActivity.strings.getDrawable("ads__img_default");
	}
	
	public final void setDefaultImage(Drawable value) {
		this.defaultImage = value;
	}
	
	public final void setImageView(ImageView value) {
		this.imageView = value;
		
		if (this.imageView != null) {
			this.imageView.setOnClickListener(new AdImageClickListener(this));				
		}
	}

	@Override
	public final void reInit(String station) {
		// The runnable the main activity keeps under this rotator's uid is cancelled before
		// switching.
		final Runnable prev = (Runnable) this.parent.mainActivity.pendingRunnables.get(this.uid);
		
		if (prev != null) {
			this.parent.mainActivity.handler.removeCallbacks(prev);
		}
		
		// An empty station string keeps the current station.
		if (!"".equals(station)) {
			this.station = station;
		}
		
		if (this.imageView != null) {
			this.imageView.setImageDrawable(this.defaultImage);
		}
		
		// Either a queued retry of this rotator is dropped or the current ad is forgotten before a
		// new one is fetched.
		if (mAd == null) {
			this.parent.mainActivity.handler.removeCallbacks(this);
		} else {
			this.mAd = null;
		}
		
		this.run();
	}

	@Override
	public synchronized final void run() {
		boolean done = false;
		Iterator iter;
		IAdsListener caller;
		final Runnable prev = (Runnable) this.parent.mainActivity.pendingRunnables.get(this.uid);
		
		if (prev != null) {
			this.parent.mainActivity.handler.removeCallbacks(prev);
		}
		
		// Removing its own queued posts first stops repeated calls from stacking retries.
		this.parent.mainActivity.handler.removeCallbacks(this);
		
		// Fetch the next ad to show
		this.mAd = this.parent.mainActivity.adsManager.nextPlayableAd(station, adCategories);
		
		if (this.mAd != null) {
			switch (this.mAd.type())
			{
			// Only image ads are shown here
			case image:
				iter = this.getListeners().iterator();
				
				while (iter.hasNext()) {
					caller = (IAdsListener) iter.next();
					if (caller != null) {
						caller.ad__changed(this.mAd, this.imageView);
					}
				}
				
				// showAdImage gets the uid and this rotator; a non-null return counts as shown and
				// skips the retry.
				done = this.parent.mainActivity.showAdImage(this.uid, this.imageView, this.mAd, this) != null;
				break;
				
			default:
				done = false;
				break;
			}
		}
		else if (this.imageView != null) {
			imageView.setImageDrawable(this.defaultImage);
		}
		
		// Retry in a second when nothing was shown
		if (!done) {
			this.parent.mainActivity.handler.postDelayed(this, 1000L);
		}
	}
}
