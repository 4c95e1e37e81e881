package sg.vallavio.ads;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the current ad for a station and ad categories, and notifies weakly held listeners.
 * Subclasses supply run().
 */
public abstract class AdsRotator implements Runnable {
	protected List<WeakReference<IAdsListener>> adsListener;
	protected String[] adCategories;
	protected String station = null;
	public static final int GET_AD_INTERVAL_MS = 1 * 1000;
	public Ad mAd;
	public boolean doClick;
	protected String uid;
	protected boolean isPlaying;
	

	public AdsRotator() {
		this.adsListener = new ArrayList<WeakReference<IAdsListener>>();
	}

	
	/*
	 * Removes all listeners that have gone out of scope.
	 */
	private synchronized void updateListeners(){
		Iterator<WeakReference<IAdsListener>> it = adsListener.iterator();
		while(it.hasNext()){	
			if(it.next().get() == null){
				it.remove();
			}
		}
	}
	
	public synchronized void addListener(IAdsListener listener) {
		/*
		 * Held through a WeakReference so the listener can still be garbage collected
		 */
		updateListeners();
		this.adsListener.add(new WeakReference<IAdsListener>(listener));
	}
	
	public synchronized void clearListeners() {
		this.adsListener.clear();
	}
	
	/**
	 * Force the AdRotator to drop the current ad and load a new one.
	 * @return new Ad structure.
	 */
	public Ad forceRotate(){
		// An empty station keeps the current station.
		this.reInit("");
		return this.mAd;
	}
	/**
	 * @return Current ad
	 */
	
	public Ad getCurrentAd(){
		return this.mAd;
	}
	
	
	/**
	 * Entries can still be null if a listener is collected after the cleanup, so callers must
	 * check each one.
	 */
	public synchronized List<IAdsListener> getListeners() {
		updateListeners();
		List<IAdsListener> ret = new ArrayList<IAdsListener>();
		for (WeakReference<IAdsListener> weak : adsListener) {
			ret.add( weak.get());
		}
		
		return ret;
	}
	
	
	public String getUid(){
		return this.uid;
	}
	
	/**
	 * Drops the current Ad and the listeners that have gone out of scope,
	 * then runs again.
	 * @param station - the new station, or "" to keep the current one
	 */
	public void reInit(String station) {
		this.mAd = null;
		if (!"".equals(station)) {
			this.station = station;
		}
		// Passing null only removes the listeners that have already been collected.
		removeListener(null);
		this.run();
	}
	
	/**
	 * Removes the listener argument from the list of listeners. Also removes
	 * listeners that have gone out of scope. 
	 * @param listener to be removed
	 */
	public synchronized void removeListener(IAdsListener listener) {
		Iterator<WeakReference<IAdsListener>> it = adsListener.iterator();
		while(it.hasNext()){
			WeakReference<IAdsListener> current = it.next();
			// A listener is matched by identity, not by equals.
			if(current.get() == null || current.get() == listener){
				it.remove();
			}
		}
	}
	/**
	 * Specify if the ad should be the clickable.
	 * @param doClick - True if the ad is to be clickable.
	 */
	public void setDoClick(boolean doClick){
		this.doClick = doClick;
	}

	/**
	 * Listener of an AdsRotator. The implementing class decides where to
	 * display a new ad.
	 */
	public interface IAdsListener {

		/**
		 * @param ad - The new Ad
		 * @param view - The initialized view for the display.
		 */
		void ad__changed(Ad ad, View view);

		/**
		 * A click on the Ad has occured, you have to decide what to do with it.
		 * 
		 * @param ad the clicked Ad
		 */
		void ad__clicked(Ad ad);

	}
}
