package sg.vallavio.app.common;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;
import org.w3c.dom.Document;

import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;
import sg.vallavio.service.PlayerListener;
import sg.vallavio.service.PlayerStateHolder;
import sg.vallavio.service.ServiceEventListener;
import sg.vallavio.util.StringUtils;

/**
 * Base for screen controllers: it relays service callbacks into audioState, which calls back the
 * Audio__ methods, and forwards view events up to the listener.
 */
public abstract class BaseViewController implements				SharedPreferences.OnSharedPreferenceChangeListener, 
																View.OnClickListener,
																ViewEventListener,
																ServiceEventListener,
																PlayerListener {
	/**
	 * Set by stopSpecial...OnPop and cleared once acted on, so each request stops playback at most
	 * once.
	 */
	private boolean bStopSpecialAudioMediaPlaybackOnChildPop = false;
	private boolean bStopSpecialVideoMediaPlaybackOnChildPop = false;
	
	public final RadioactiveActivity mainActivity;
	public final View controllerView;
	/**
	 * Held weakly so this child does not keep its parent alive; every use must check get() for
	 * null.
	 */
	public final WeakReference listener;
	
	public String controllerId = "";
	
	public String displayTitle = "";
	public ImageView img_viewTitle;
	public TextView lbl_viewTitle;
	public ImageButton btn_viewClose;
	
	public ImageView img_stationLogo;
	public TextView lbl_stationName;
	public TextView lbl_stationDescription;
	
	public ImageView img_albumCover;
	public TextView lbl_metaTrackTitle;
	public TextView lbl_metaArtistName;
	public TextView txt_metaLyrics;
	
	public TextView lbl_audioStatus;
	
	protected boolean bIsServiceConnected = false; 
	
	/**
	 * Raw map with no generic types, so callers must cast whatever they read from it.
	 */
	protected final HashMap subViews = new HashMap();
	
	public boolean bIsViewDeflated = false;
	public boolean bDeflateOnClose = true;
	
	/**
	 * Passes this as its listener, so setting a value here makes the matching Audio__ callback
	 * update the widgets.
	 */
	public final PlayerStateHolder audioState = new PlayerStateHolder(this);
	
	protected boolean bAutoUpdateCommonUI = true;
	
	/**
	 * Recursive function to clear bitmaps from all the views
	 * This method will unbind drawable references from the views
	 *  
	 * @param view The view to be deflated (remove  bitmap resources)
	 */
	private void unbindDrawables(View view) {
		
		// Clears callbacks so drawables no longer point back at views that are being discarded.
		if(view.getBackground() != null)
			view.getBackground().setCallback(null);
	    
		if(view instanceof ImageView) {
	      if(((ImageView)view).getDrawable() != null) {
	    	  ((ImageView)view).getDrawable().setCallback(null);
	    	  ((ImageView)view).setImageDrawable(null);
	    	  // An ImageView is not a ViewGroup, so returning here skips nothing.
	    	  return;
	      }
	    }
	    if (view instanceof ViewGroup) {
	        for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++) 
	          unbindDrawables(((ViewGroup)view).getChildAt(i));
		    // Adapter views throw UnsupportedOperationException on removeAllViews; their children
		    // are already unbound by then.
		    try {
		    	((ViewGroup)view).removeAllViews();
		    } catch(UnsupportedOperationException e) {
		    	// do nothing since we cannot detach views from an ADAPTER VIEW 
		    }
	        return;
	    }
	}
	
	/**
	 * Construct a view controller that will bind to an existing view.
	 * @param controllerView The view to be managed by this controller
	 * @param listener The callback to be invoked when there is upward messaging.
	 * @param RadioactiveActivity mainActivity The Root Activity Hosting this Controller
	 * @param bAutoUpdateCommonUI Mark this view as a controller that should Auto update commong UI such as Station Icon, Track Title, etc...
	 */
	public BaseViewController(RadioactiveActivity mainActivity, View controllerView, ViewEventListener listener, boolean bAutoUpdateCommonUI) {
		this.mainActivity = mainActivity;
		this.controllerView = controllerView;
		this.listener = new WeakReference(listener);
		this.bAutoUpdateCommonUI = bAutoUpdateCommonUI;
	}
	
	/**
	 * Callback from RadioactivePlayer
	 */
	@Override
	public void Audio__onBufferStatusUpdated(int bufferPercentage) {
		
	}
	
	/**
	 * Callback from RadioactivePlayer
	 */
	@Override
	public void Audio__onMetaUpdated(TrackMetadata trackMeta) {
		// Display the meta info any how
		this.aux__displayMetaCover(trackMeta);
		
		// Display the last known station properly
		Station track = this.audioState.getStation();
		
		String trackTitle = null;
		String trackArtistName = null;
		
		// Artist and title must both be non-empty before the track meta is used; otherwise the
		// station name and description fill the two labels.
		if(trackMeta != null && !StringUtils.isNullOrEmpty(trackMeta.artist) && !StringUtils.isNullOrEmpty(trackMeta.title)) {
			trackArtistName = trackMeta.artist;
			trackTitle = trackMeta.title;
		
		} else if(track != null) {
			trackArtistName = track.name;
			trackTitle = track.description;
		}

		if(lbl_metaTrackTitle != null) {
			lbl_metaTrackTitle.setText(StringUtils.emptyIfNull(trackTitle));
			// Selecting the label lets marquee scrolling run on long text.
			lbl_metaTrackTitle.setSelected(true);
		}
		
		if(lbl_metaArtistName != null) {
			lbl_metaArtistName.setText(StringUtils.emptyIfNull(trackArtistName));
			lbl_metaArtistName.setSelected(true);
		}
		
		if(txt_metaLyrics != null) {
			// Lyrics
			String lyrics = trackMeta != null ? StringUtils.emptyIfNull(trackMeta.lyrics) : null;
			// Both null meta and empty lyrics end up showing the "not available" message.
			lyrics = StringUtils.isEmpty(lyrics) ? RadioactiveApp.instance.getMessage(StringKey.Meta__LyricsNotAvailable) : lyrics;
			txt_metaLyrics.setText(lyrics);
		}

	}
	
	/**
	 * Callback from RadioactivePlayer
	 */
	@Override
	public void Audio__onMusicStationUpdated(Station newStation) {
		
		this.aux__displayStationLogo(newStation);
		
		// Display the site name and slogan
		if(lbl_stationName != null)
			lbl_stationName.setText(newStation != null ? newStation.name : "");
		
		if(lbl_stationDescription != null)
			lbl_stationDescription.setText(newStation != null ? newStation.description : "");
	}
	
	@Override
	public void Audio__onPlaybackStatusUpdated(boolean bPlaybackStarted) {
		
	}
	
	/**
	 * Callback from RadioactivePlayer
	 */
	@Override
	public void Audio__onStringStatusUpdated(int msgId, String msgInterpolation) {
		this.setResText(this.lbl_audioStatus, msgId, msgInterpolation);
	}
	
	/**
	 * Callback from RadioactiveService
	 */
	@Override
	public void RadioactiveService__onFileDownloadOperationCompleted(String url, boolean bErrorOccured) {
		Station currentTrack = this.audioState.getStation();
		// Redraws only when the finished download is the current logo or cover. Other URLs are
		// ignored, and a url of null would throw here.
		if(currentTrack != null && url.equals(currentTrack.logo)) {
			aux__displayStationLogo(currentTrack);
		}
		
		TrackMetadata currentTrackMeta = this.audioState.getMeta();
		if(currentTrackMeta != null && url.equals(currentTrackMeta.coverUrl)) {
			aux__displayMetaCover(currentTrackMeta);
		}
	}
	
	/**
	 * Callback from RadioactiveService
	 */
	@Override
	public void RadioactiveService__onMusicBufferStatusUpdate(int bufferPercentage) {
		// Controllers built with bAutoUpdateCommonUI false drop service updates, so audioState and
		// the common widgets stay unchanged.
		if(!this.bAutoUpdateCommonUI)
			return;
		this.audioState.setBufferStatus(bufferPercentage);
	}

	/**
	 * Callback from RadioactiveService
	 */
	@Override
	public void RadioactiveService__onMusicMetaUpdate(TrackMetadata trackMeta) {
		if(!this.bAutoUpdateCommonUI)
			return;
		this.audioState.setMeta(trackMeta);
	}

	/**
	 * Callback from RadioactiveService
	 */
	@Override
	public void RadioactiveService__onMusicStatusUpdate(int msgId, String msgInterpolation) {
		if(!this.bAutoUpdateCommonUI)
			return;
		this.audioState.setStatus(msgId, msgInterpolation);
	}

	/**
	 * Callback from RadioactiveService
	 */
	@Override
	public void RadioactiveService__onServiceConnected(boolean bNowPlaying, Station stationData, TrackMetadata trackmeta) {
		// The connection flag is recorded before the auto-update check, so it stays accurate even
		// when UI updates are turned off.
		this.bIsServiceConnected = true;
		if(!this.bAutoUpdateCommonUI)
			return;
		this.audioState.setStation(stationData);
		this.audioState.setMeta(trackmeta);
		// Status id 0 shows as an empty status text through setResText.
		this.audioState.setStatus(0, null);
		this.audioState.setPlaying(bNowPlaying);
		this.audioState.setBufferStatus(0);
	}

	/**
	 * Callback from RadioactiveService
	 */
	@Override
	public void RadioactiveService__onServiceDisconnected() {
		this.bIsServiceConnected = false;
		if(!this.bAutoUpdateCommonUI)
			return;
		this.audioState.setPlaying(false);
		this.audioState.setStatus(0, null);
		this.audioState.setBufferStatus(0);
	}

	/**
	 * Callback from RadioactiveService
	 */
	@Override
	public void RadioactiveService__onStartPlayback(Station stationData) {
		if(!this.bAutoUpdateCommonUI)
			return;
		this.audioState.setStation(stationData);
		this.audioState.setPlaying(true);
		this.audioState.setBufferStatus(0);
	}

	/**
	 * Callback from RadioactiveService
	 */
	@Override
	public void RadioactiveService__onStationChanged(Station stationData) {
		if(!this.bAutoUpdateCommonUI)
			return;
		this.audioState.setStation(stationData);
	}

	/**
	 * Callback from RadioactiveService
	 */
	@Override
	public void RadioactiveService__onStopPlayback() {
		if(!this.bAutoUpdateCommonUI)
			return;
		this.audioState.setPlaying(false);
		this.audioState.setBufferStatus(0);
	}
	
	@Override
	public void View__closeChild(BaseViewController child) {
		// Runs before the close is passed up, so special playback stops even when the parent has
		// already been collected.
		this.stopSpecialMediaPlaybackIfNeeded(); // Stop special media playback
		
		ViewEventListener listener = ((ViewEventListener)(this.listener.get()));
		if(listener != null) {
			listener.View__closeChild(child);
		}
	}
	
	@Override
	public void View__viewClicked(BaseViewController child, View clicked) {
		ViewEventListener listener = ((ViewEventListener)(this.listener.get()));
		if(listener != null) {
			listener.View__viewClicked(child, clicked);
 		}
	}
	
	/**
	 * Auxillary Function to Display the Album Cover for the Meta based on whether we have a cached cover or not
	 * @param meta
	 */
	public void aux__displayMetaCover(TrackMetadata meta) {
		
		if(img_albumCover == null)
			return;

		// A named drawable is tried first, and the built-in default cover is used only when that
		// lookup returns null.
		Drawable defaultIcon = this.mainActivity.strings.getDrawable("common__nocover");
		
		// Without a cover URL there is nothing to look up in the cache, so a default image is
		// shown.
		if(meta == null || meta.coverUrl == null) {
			if(defaultIcon != null) {
				img_albumCover.setImageDrawable(defaultIcon);
			} else {
				img_albumCover.setImageBitmap(RadioactiveApp.instance.loadBitmap(DrawableKey.defaultAlbumCover));
			}
			
			return;
		}
		
		// See if we have a cached version of the cover
		String cachedIconPath = ImageFileCache.resolveCachePath(meta.coverUrl);
		
		// A null result means the cover is not cached yet. Once its download completes, the
		// download callback calls this again.
		Drawable icon = ImageFileCache.loadDrawable(cachedIconPath);
		
		if(icon == null) {
			// display the default	
			if(defaultIcon != null) {
				img_albumCover.setImageDrawable(defaultIcon);
			} else {
				img_albumCover.setImageBitmap(RadioactiveApp.instance.loadBitmap(DrawableKey.defaultAlbumCover));
			}
			
		} else {
			// display the cover
			img_albumCover.setImageDrawable(icon);
		}
	}
	
	/**
	 * Auxillary funciton to display the Logo for the station based on whether we have a cached version or not
	 * @param station
	 */
	public void aux__displayStationLogo(Station station) {
		
		if(img_stationLogo == null)
			return;
		
		// Unlike the album cover, the station logo has no named drawable override and always falls
		// back to the built-in default.
		if(station == null || station.logo == null) {
			img_stationLogo.setImageBitmap(RadioactiveApp.instance.loadBitmap(DrawableKey.defaultStationLogo));
			return;
		}
		
		// See if we have a cached version of the icon
		String cachedIconPath = ImageFileCache.resolveCachePath(station.logo);
		
		Drawable icon = ImageFileCache.loadDrawable(cachedIconPath);
		
		if(icon == null) {
			// display the default	
			img_stationLogo.setImageBitmap(RadioactiveApp.instance.loadBitmap(DrawableKey.defaultStationLogo));
			
		} else {
			// display the icon
			img_stationLogo.setImageDrawable(icon);
		}
	}
	
	/**
	 * Delete the current view and release pointers
	 */
	public void deflate() {
		
		// Mark that this view is currently being deflated and should NOT be touched
		this.bIsViewDeflated = true;
		
		// First deal with GC
		this.unbindDrawables(this.controllerView);
		
		// Call GC manually
		System.gc();
	}

	/**
	 * Return a View in the Current View Tree
	 * @param id The resource ID of the View as specified in the XML
	 * @return The View Object
	 */
	public View findViewById(int id) {
		return this.controllerView.findViewById(id);
	}
	
	/**
	 * Get the Device ID of the Current Phone
	 * @return
	 */
	public String getDeviceId() {
		return RadioactiveApp.deviceId;
	}
	
	/**
	 * Return an example string with interpolations: substitute @@ with interpolationPoint
	 * @param parameterizedStringId The resource ID of the example string with interpolation markers
	 * @param interpolationPoint The string to be injected at various marker positions
	 * @return The example string with the value injected
	 */
	public String getParameterizedString(int parameterizedStringId, String interpolationPoint) {
		// Every "@@" is replaced. For example "Playing @@" with "Jazz" gives "Playing Jazz". A
		// null interpolation returns the text unchanged.
		return interpolationPoint == null ? this.getString(parameterizedStringId) : this.getString(parameterizedStringId).replace("@@", interpolationPoint);
	}
	
	/**
	 * Return the Value of a String Resource based on an ID
	 * @param stringId The resource ID of the String
	 * @return The value of the String. 
	 */
	public String getString(int stringId) {
		// Id 0 means "no string" and gives "" instead of a resource lookup.
		return stringId == 0 ? "" : this.mainActivity.getString(stringId);
	}
	
	public int getVisibility() {
		return this.controllerView.getVisibility();
	}
	
	/**
	 * Clone a View from one View Tree to Another
	 * @param resourceId The resource identifier of the View as defined in XML
	 * @param parentId The Parent ID of the View Tree where we should Clone to as defined in XML
	 * @return The View that is inflated an bound
	 */
	public View inflateView(int resourceId, int parentId) {
		ViewGroup parent = (ViewGroup)this.findViewById(parentId);
		LayoutInflater vi = LayoutInflater.from(this.mainActivity);
		// Passing a parent attaches the inflated layout to it. inflate then returns the parent,
		// not the new child.
		return vi.inflate(resourceId, parent);
	}
	
	/**
	 * Clone a View from one View Tree to Another
	 * @param resourceId The resource identifier of the View as defined in XML
	 * @param parent The View Tree where we should Clone to (parent)
	 * @return The View that is inflated an bound
	 */
	public View inflateView(int resourceId, ViewGroup parent) {
		LayoutInflater vi = LayoutInflater.from(this.mainActivity);
		return vi.inflate(resourceId, parent);
	}
	
	/**
	 * Init Custom TextView: Update text value in it
	 * @param customViewResId The View ID of the TextView
	 * @param valueOverride The value to update the TextView to
	 */
	public void initCustomTextView(int customViewResId, String valueOverride) {
		View view = this.findViewById(customViewResId);
		
		// Does nothing when the id is missing or the view is not a TextView. A null value still
		// clears the text.
		if(view instanceof TextView) {
			((TextView)view).setText(valueOverride);
		}
	}
	
	/**
	 * Init Custom TextView: Update text value in it and assign color value to it
	 * @param viewId The Resource ID of the TextView
	 * @param valueOverride The value to update the TextView to
	 * @param intColorValue The color as represented in an integer value
	 */
	public void initCustomTextView(int viewId, String valueOverride, int intColorValue) {
		View view = this.findViewById(viewId);
		
		if(view instanceof TextView) {
			// Here a null value keeps the existing text and only the colour is changed.
			if(valueOverride != null)
				((TextView)view).setText(valueOverride);
			((TextView)view).setTextColor(intColorValue);
		}
	}
	
	/**
	 * Init Custom View: assign ClickListener on it if clickListen=true 
	 * @param viewId The View ID of the TextView
	 * @param clickListen Whether this view should listen to its onClick or not
	 */
	public void initCustomView(int viewId, boolean clickListen) {
		View view = this.findViewById(viewId);
		if(view == null)
			return;
		
		if(clickListen) {
			view.setOnClickListener(this);
		}
	}
	
	/**
	 * Init Custom View With Image: assign image drawable, assign ClickListener on it if clickListen=true 
	 * @param viewId The View ID of the TextView
	 * @param drawable The drawable to set as the image.
	 * @param clickListen Whether this view should listen to its onClick or not
	 */
	public void initCustomViewWithImage(int viewId, Drawable drawable, boolean clickListen) {
		View view = this.findViewById(viewId);
		
		if(view instanceof ImageView) {
			((ImageView)view).setImageDrawable(drawable);
		} else if(view instanceof ImageButton) {
			((ImageButton)view).setImageDrawable(drawable);
		} else if(view != null) {
			// Any other kind of view gets the drawable as its background instead.
			view.setBackgroundDrawable(drawable);
		}
		
		if(clickListen && view != null) {
			view.setOnClickListener(this);
		}
	}
	
	public void initViewImages() {	
		System.gc();
	}
	
	/**
	 * Optional implementation for controlling routines in the Back button of the controller
	 * @return False to indicate that the Back Button should Attempt to Close this View. True to indicate that the Back Button 
	 * should NOT close this View. 
	 */
	public boolean onBackButtonPressed() {
		// Returning false lets Back close this view by default.
		return false;
	}
	
	@Override
	public void onClick(View clickedView) {
		// Clicks are sent up as if this controller were the child, so the parent receives them.
		this.View__viewClicked(this, clickedView);
	}
	
	/**
	 * Handle the Close Event on this View
	 */
	public boolean onClose() {

		// When bDeflateOnClose is false the view tree is kept, so the caller can show it again.
		if(this.bDeflateOnClose)
			this.deflate();
		
		return true;
	}
	
	/**
	 * Ask the listener to close this view
	 */
	public void onCloseRequired() {
		ViewEventListener listener = ((ViewEventListener)(this.listener.get()));
		if(listener != null) {
			listener.View__closeChild(this);
		}
	}
	
	public void onConfigUpdated(Document newConfigDoc, boolean bFirstTime) {
		
	}
	
	/**
	 * Override this to handle config updates
	 * @param newConfigObj
	 * @param bFirstTime Whether this is the First Time or not. True if this is, False otherwise. 
	 */
	public void onConfigUpdated(JSONObject newConfigObj, boolean bFirstTime) {
		
	}
	
	public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflator) {
		return false;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	public boolean onPrepareOptionsMenu(Menu menu, MenuInflater inflator) {
		return false;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Abstraction
	}
	
	/**
	 * Handle Function to register a Block in the Runtime Pipe
	 * @param action The Runnable to process
	 */
	public void post(Runnable action) {
		// Runs on the UI thread through the root view's queue.
		this.controllerView.post(action);
	}
	
	/**
	 * Handle Function to register a Block in the Runtime Pipe 
	 * @param action The Runnable to process at a future time
	 * @param delayMilis The time (in MiliSeconds) to wait before the block should be processed
	 */
	public void postDelayed(Runnable action, long delayMilis) {
		this.controllerView.postDelayed(action, delayMilis);
	}
	
	/**
	 * Handle Function to de-register a Block in the Runtime Pipe
	 * @param action
	 */
	public void removeCallbacks(Runnable action) {
		this.controllerView.removeCallbacks(action);
	}
	
	/**
	 * Specify the Background Drawable (Image) of the View 
	 * @param d The drawable to set.
	 */
	public void setBackgroundDrawable(Drawable d) {
		this.controllerView.setBackgroundDrawable(d);
	}
	
	/**
	 * Bind OnClickListener to multiple Views
	 * @param views The list of views to bind.
	 */
	public void setOnClickListener(View... views) {
		for(int i=0; i<views.length; i++)
			if(views[i] != null)
				views[i].setOnClickListener(this);
	}
	
	/**
	 * Update the Resource value of a TextView 
	 * @param label The TextView to update the Value of.
	 * @param labelStringId The Value for the TextView given as an id to the String Resource. 
	 * @param interpolationPoint Interpolation String (for example Scene name). If you do not need interpolation, pass in "null".
	 */
	public void setResText(TextView label, int labelStringId, String interpolationPoint) {
		
		if(label == null)
			return;
		
		// Id 0 gives empty text no matter what the interpolation is.
		label.setText(labelStringId == 0 ? "" : this.getParameterizedString(labelStringId, interpolationPoint));
	}
	
	/**
	 * Update the Visibility of the Root View this Controller is maintaining
	 * @param visibility The visibility as integer. Accepts GONE, INVISIBLE, VISIBLE
	 */
	public void setVisibility(int visibility) {
		this.controllerView.setVisibility(visibility);
	}
	
	/**
	 * Display a Toast for this View Controller
	 * @param toastMessageStringId The String Resource of the Toast to be displayed.
	 */
	public void showToast(int toastMessageStringId) {
		Toast.makeText(this.mainActivity, toastMessageStringId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Display a Toast for this View Controller
	 * @param toastMessage The String to be displayed per se.
	 */
	public void showToast(String toastMessage) {
		Toast.makeText(this.mainActivity, toastMessage, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Indicate that when this child View closes, it should stop its Audio Playback
	 */
	public void stopSpecialAudioMediaPlaybackOnPop() {
		this.bStopSpecialAudioMediaPlaybackOnChildPop = true;
	}
	
	public void stopSpecialMediaPlaybackIfNeeded() {
		// Handle Stopping Special Media Playback
		RadioactiveActivity home = this.mainActivity;
		
		if(this.bStopSpecialAudioMediaPlaybackOnChildPop) {
			this.bStopSpecialAudioMediaPlaybackOnChildPop = false;
			home.stopAudio();
		}
		
		if(this.bStopSpecialVideoMediaPlaybackOnChildPop) {
			this.bStopSpecialVideoMediaPlaybackOnChildPop = false;
			home.stopVideo();
		}
	}
	
	/**
	 * Indicate that when this child View closes, it should stop its Video Playback
	 */
	public void stopSpecialVideoMediaPlaybackOnPop() {
		this.bStopSpecialVideoMediaPlaybackOnChildPop = true;
	}
}
