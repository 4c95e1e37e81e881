/*
 * Main player screen controller: it wires the play button, track labels and album cover, follows
 * service and theme events, and manages child controllers shown as a popup, a dialog, or a stack
 * that takes the main container's place. playStationWithAds disables the play button, plays an
 * audio ad first when the ads manager has one, then hands the station to the service connection
 * through PlayRunnable. Config updates empty the session's station and property maps before
 * reading featured items and properties from the new config.
 */
package sg.vallavio.views.ads;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

import sg.vallavio.ads.Ad;
import sg.vallavio.app.common.AppSession;
import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.ControllerStack;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.app.data.DataSource;
import sg.vallavio.app.data.DataSourceFactory;
import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;
import sg.vallavio.theme.ThemeListener;
import sg.vallavio.util.StringUtils;
import sg.vallavio.json.JsonUtils;

public class PlayerView extends BaseViewController implements ThemeListener {
	
	protected long favoritesLoadedTime = 0L;
	protected List pendingItems = null;
	public ImageButton playButton;
	
	public BaseViewController popupView = null;
	
	public final ViewGroup mainContainer;
	/**
	 * Holds the stacked child controllers shown in place of the main container.
	 */
	public final ControllerStack stackView;
	
	public PlayerView(RadioactiveActivity mainActivity, View container, ViewEventListener listener) {
		super(mainActivity, container, listener, true);
		
		// Views are found by resource names resolved at runtime; the placeholder hosts the stack
		// and starts hidden so the main container shows first.
		this.mainContainer = (ViewGroup) this.findViewById(RadioactiveApp.instance.getIdResId("main__main"));
		this.stackView = new ControllerStack(mainActivity, this.findViewById(RadioactiveApp.instance.getIdResId("main__placeholder")), this);
		this.stackView.setVisibility(View.GONE);
		
		this.playButton = (ImageButton) this.findViewById(RadioactiveApp.instance.getIdResId("player__btn_play"));

		this.lbl_metaArtistName = (TextView) this.findViewById(RadioactiveApp.instance.getIdResId("lbl_metaArtistName"));
		this.lbl_metaTrackTitle = (TextView) this.findViewById(RadioactiveApp.instance.getIdResId("lbl_metaTrackTitle"));
		this.img_albumCover = (ImageView) this.findViewById(RadioactiveApp.instance.getIdResId("player__img_albumCover"));
		
		this.setOnClickListener(this.playButton, this.img_albumCover);
		
		this.favoritesLoadedTime = AppSession.getInstance().lastFavoriteTime;
		// Registering with the service connection also queues a replay of the current player state
		// to this view.
		this.mainActivity.playerService.addCallback(this);
		this.mainActivity.strings.addListener(this);
	}
	
	private void hidePopup() {
		if (this.popupView != null) {
			this.popupView.setVisibility(View.GONE);
		}
	}

	@Override
	public void Audio__onMusicStationUpdated(Station item) {
		super.Audio__onMusicStationUpdated(item);
		// Clearing the metadata after a station change keeps the previous station's track from
		// showing.
		this.Audio__onMetaUpdated(null);
	}

	@Override
	public void Audio__onPlaybackStatusUpdated(boolean isPlaying) {
		this.playButton.setEnabled(true);
		
		// The icon follows the connection's cached playing state rather than the isPlaying
		// argument, and changes only when the session has a station.
		if (AppSession.getInstance().getStationOrDefault(true) != null) {
			this.playButton.setImageDrawable(this.mainActivity.strings.getDrawable(this.mainActivity.playerService.state.isPlaying() ? "player__btn_stop" : "player__btn_play"));
		}
	}

	@Override
	public void RadioactiveService__onServiceConnected(boolean isPlaying, Station station, TrackMetadata meta) {
		super.RadioactiveService__onServiceConnected(isPlaying, station, meta);
	}

	@Override
	public void View__closeChild(BaseViewController caller) {
		// Closing the popup only hides it; any other child is taken as the top of the stack and
		// popped.
		if (caller == this.popupView) {
			this.hidePopup();
		} else {
			this.hideStack();
		}
	}

	@Override
	public void View__viewClicked(BaseViewController source, View sender) {
	}
	
	@Override
	public final void onThemeChanged() {
		this.initViewImages();
	}
	
	public void showInStack(BaseViewController controller) {
		this.stackView.replace(controller);
		this.mainContainer.setVisibility(View.GONE);
		this.stackView.setVisibility(View.VISIBLE);
	}

	public final void openView(BaseViewController v, ViewMode mode) {

		switch (mode) {
			case POP_UP:
				// Hide the current popup
				this.hidePopup();
				
				// The previous popup is hidden, not removed, before the new one takes its place.
				this.popupView = v;
				this.popupView.setVisibility(View.VISIBLE);
				break;
			case DIALOG:
				// Show AlertDialog
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.mainActivity).setView(v.controllerView);
				// The dialog hosts the controller's own view under its title; its close button
				// dismisses and deflates it.
				dialogBuilder.setTitle(v.displayTitle);
				dialogBuilder.setNegativeButton(
						RadioactiveApp.instance.getStringResIdByName("Common__btn_close"),
						new DismissClickListener(this, v));
				
				AlertDialog dialog = dialogBuilder.create();
				dialog.show();
				break;
			case STACK_ADD:
				this.addToStack(v);
				break;
			case STACK_NEW:
				this.showInStack(v);
				break;				
		}
	}

	public void playStationWithAds(Station station) {
		// Disabling guards against repeated taps while an ad plays; PlayRunnable restores
		// clickability and the playback status callback re-enables the button.
		this.playButton.setEnabled(false);
		this.playButton.setClickable(false);
		
		Runnable runnable = new PlayRunnable(this, station);
		
		// Play an audio ad first if one is available
		Ad ad = this.mainActivity.adsManager.nextPlayableAd(station.id, "audio");
		// Ads are looked up by the station's id in the "audio" category, so station must not be
		// null; playCurrent checks this.
		if (ad != null) {
			this.mainActivity.playAd("audio", ad, runnable);
		} else {
			runnable.run();
		}
	}

	public void hideStack() {	
		this.stackView.pop();
		
		// The main container returns only when the last controller is popped; with two pushed, one
		// hideStack keeps the stack showing.
		if (this.stackView.controllers.isEmpty()) {
			this.stackView.setVisibility(View.GONE);
			this.mainContainer.setVisibility(View.VISIBLE);
		}
	}
	
	public void addToStack(BaseViewController controller) {
		if (controller != null) {
			// A controller whose id is set is reported as a view opened before being pushed, but
			// only while the service is connected.
			if (!StringUtils.isNullOrEmpty(controller.controllerId)
				&& this.mainActivity.playerService.isConnected()) {
				this.mainActivity.playerService.trackView(controller.controllerId);
			}
			
			this.stackView.push(controller);
		}
	}

	protected void playCurrent()
	{
		// The player's own station wins, then the session's current station; with neither, the
		// user is asked to pick one.
		Station station = this.audioState.getStation();
		
		if (station == null) {
			station = AppSession.getInstance().getCurrentStation();
		}
		
		if (station == null) {
			this.showToast(RadioactiveApp.instance.getStringByName("Player__SelectStation"));
		} else {
			playStationWithAds(station);
		}
	}

	@Override
	public void onConfigUpdated(JSONObject config, boolean silent) {
		super.onConfigUpdated(config, silent);
		
		final AppSession session = AppSession.getInstance();
		
		// Both maps are emptied before the new config is read, so properties absent from it are
		// dropped.
		session.stationsById.clear();
		session.properties.clear();
		
		final DataSource featuredData = DataSourceFactory.create(
				RadioactiveApp.instance.getSecondaryMode(), config,
				new Object[] {true});
	
		// pendingItems keeps its old value when the data source is missing or yields something
		// other than a List.
		if (featuredData != null) {
			final Object val = featuredData.get();
			
			if (val instanceof List) {
				this.pendingItems = (List) val;
			}
		}
		
		// Only a "properties" object in the config refills the session properties.
		JSONObject pending = config.optJSONObject("properties");
		if (pending != null) {
			session.properties.putAll(JsonUtils.toMap(pending));
		}
	}
	
	@Override
	public void stopSpecialAudioMediaPlaybackOnPop() {
		this.stackView.stopSpecialAudioMediaPlaybackOnPop();
	}
	
	@Override
	public void stopSpecialVideoMediaPlaybackOnPop() {
		this.stackView.stopSpecialVideoMediaPlaybackOnPop();
	}
}
