/*
 * Drives the main player screen. It wires the player layout's buttons, the eight-segment menu
 * wheel, the rotating screen and banner ads and the song-info panel, and routes every click
 * through onClick to playback, voting, sharing, favorites or a sub-screen. Sub-screens are pushed
 * onto stackView by showInStack, which hides mainContainer; hideStack pops them and brings back
 * the main container and a banner once the stack is empty. currentScreen and currentChild record
 * the open wheel segment, and showScreen deflates the previous child before building the next one.
 * The small Runnable classes in this package read and write this class's package-visible fields,
 * and onConfigUpdated supplies the URLs that showScreen and showFavorites need.
 */
package sg.bravofen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.ads.Ad;
import sg.vallavio.app.common.ActionViewEventListener;
import sg.vallavio.app.common.AppSession;
import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;
import sg.vallavio.util.StringUtils;
import sg.vallavio.views.ads.AdRotatorView;
import sg.vallavio.views.ads.PlayerView;
import sg.vallavio.views.base.TitleSpec;
import sg.vallavio.views.contact.ContactView;
import sg.vallavio.views.share.ShareView;
import sg.vallavio.views.widget.SpinningWheel;

import views.chart.ChartView;
import views.dj.DjMenuView;
import views.feed.MenuPage;
import views.f.MoreController;
import views.info.SongInfoView;
import views.submenu.SubmenuItem;
import views.web.XWebContentViewController;

public final class
	MainPlayerView
extends
	PlayerView 
implements 
	ActionViewEventListener 
{
	/**
	 * Set from config in onConfigUpdated; while chartsUrl or scheduleUrl is null or empty,
	 * segments 6 and 4 of showScreen open nothing.
	 */
	private String chartsUrl;
	private String scheduleUrl;
	/**
	 * Template that showFavorites expands into favoritesPageUrl once a Facebook user exists and
	 * the profile has been sent.
	 */
	private String favoritesUrl;
	/**
	 * Stays true until an onConfigUpdated pass reads all three URLs without a JSONException; that
	 * pass also selects the starting station.
	 */
	private boolean isFirstConfig = true;
	/**
	 * Rotator for the "screens" ads, drawing into screenImage with the player__screen drawable as
	 * fallback.
	 */
	private AdRotatorView screensLoader;
	/**
	 * Null until showFavorites expands it; after that, favorites open the cached
	 * favoritesController directly.
	 */
	protected String favoritesPageUrl = null;
	
	/**
	 * Set only while an image banner is on screen; showNextBanner will not fetch another banner ad
	 * until BannerHideTask clears it.
	 */
	boolean
	  bannerShowing = false;
	/**
	 * Last banner ad fetched by showNextBanner; a bannerImage click hands it to handleAdClick, and
	 * it is null when no banner ad was available.
	 */
	public Ad
	  currentBannerAd;
	/**
	 * These two panels swap: an album-cover click shows infoView, AlbumInfoAnimationListener then
	 * hides mainPlayerView, and View__closeChild reverses both.
	 */
	public final View
	  mainPlayerView, infoView;
	public final ImageView
	  screenImage, albumInfoImage, interfaceImage, okShadowImage, innerOverlay, innerShadow, coverImage, bannerImage;
	
	/**
	 * Loaded once in the constructor; slide-in and slide-out animate adBannerView,
	 * viewAppearAnimation animates infoView.
	 */
	public final Animation
	  slideOutAnimation, 
	  slideInAnimation,
	  viewAppearAnimation;
	public final View
	  adBannerView;
	public final ImageButton
	  okButton, luckyButton, shareButton, voteUpButton, voteDownButton, addToFavsButton, adCloseButton;
	public final SpinningWheel
	  spinningWheel;
	/**
	 * Built once with bDeflateOnClose false and reused on later visits, so their loaded pages
	 * survive closing.
	 */
	public XWebContentViewController
	  scheduleController = null, favoritesController = null;
	/**
	 * Reused across visits; each open refreshes its screen image, and onConfigUpdated forwards new
	 * config to it.
	 */
	public MenuPage
	  juiceController = null;
	public ChartView
	  chartsController = null;
	/**
	 * Built on the first album-cover click with that click's track and station; later clicks only
	 * call reloadTrack, and View__closeChild uses its identity to swap the panels back.
	 */
	public SongInfoView
	  infoController = null;
	/**
	 * Wheel segment now open, 0 for none; showScreen ignores a request for this segment, and
	 * hideStack resets it to 0 when the stack empties.
	 */
	private int
	  currentScreen = 0;
	/**
	 * One-off controller for the open segment, deflated when another segment opens; left null for
	 * the reusable controllers so they are never deflated here.
	 */
	BaseViewController
	  currentChild = null;
	/**
	 * A single instance passed to showAdImageInternal with every image banner.
	 */
	protected final Runnable
	  bannerHideTask = new BannerHideTask(this);

    public
	    MainPlayerView(RadioactiveActivity activity, View aContainer, ViewEventListener aListener)
	    {
	    	super(activity, aContainer, aListener);
			
			// Every view is looked up before setControlsVisible and initViewImages run, because
			// both of them use these fields.
			playButton = (ImageButton)findViewById(R.id.interface_btn_playstop);
			luckyButton = (ImageButton)findViewById(R.id.interface_btn_lucky);
			okButton = (ImageButton)findViewById(R.id.interface_btn_ok);
			interfaceImage = (ImageView)findViewById(R.id.img_interface);
			
			spinningWheel = (SpinningWheel)findViewById(R.id.img_wheel);
			spinningWheel.resetSegmentCount();
			innerOverlay = (ImageView)findViewById(R.id.img_inner_overlay);
			innerShadow = (ImageView)findViewById(R.id.img_inner_shadow);
			coverImage = (ImageView)findViewById(R.id.img_cover);
			okShadowImage = (ImageView)findViewById(R.id.img_shadow);
			// The wheel starts hidden, and this call also gives okButton its menu image.
			setControlsVisible(View.GONE);
	
			lbl_metaArtistName = (TextView)findViewById(R.id.lbl_metaArtistName);
	        lbl_metaTrackTitle = (TextView)findViewById(R.id.lbl_metaTrackTitle);
	        lbl_audioStatus = (TextView)findViewById(R.id.lbl_audioStatus);
	        txt_metaLyrics = (TextView)findViewById(R.id.txt_metaLyrics);
	        adCloseButton = (ImageButton)findViewById(R.id.ad__btn_close);
	        
	        // Track actions stay disabled until Audio__onMetaUpdated sees a usable track id.
	        voteUpButton = (ImageButton)findViewById(R.id.player__btn_vote_up);
	        voteUpButton.setEnabled(false);
	        voteDownButton = (ImageButton)findViewById(R.id.player__btn_vote_dwn);
	        voteDownButton.setEnabled(false);
	        shareButton = (ImageButton)findViewById(R.id.player__btn_share);
	        shareButton.setEnabled(false);
	        addToFavsButton = (ImageButton)findViewById(R.id.player__btn_addToFavs);
	        addToFavsButton.setEnabled(false);
	
	        img_albumCover = (ImageView)findViewById(R.id.player__img_albumCover);
	        albumInfoImage = (ImageView)findViewById(R.id.player__img_album_info);
	        albumInfoImage.setVisibility(View.GONE);
	        
			screenImage = (ImageView)findViewById(R.id.player__screen);
	
			adBannerView = findViewById(R.id.ad_banner_view);
			adBannerView.setVisibility(View.GONE);
			
			mainPlayerView = findViewById(R.id.main__player);
			infoView = findViewById(R.id.main__info);
			infoView.setVisibility(View.GONE);
			bannerImage = (ImageView)findViewById(R.id.img_banner);
			bannerImage.setImageDrawable(
				activity.strings.getDrawable("main__promodefault")
			);
			
			final Context context = mainContainer.getContext();
			slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slidein);
			slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slideout);
			viewAppearAnimation = AnimationUtils.loadAnimation(context, R.anim.viewappear);
			
			// One listener for all these views; onClick tells them apart by identity.
			setOnClickListener(
				okButton,
				playButton,
				luckyButton,
				img_albumCover,
				bannerImage,
				addToFavsButton,
				shareButton,
				voteDownButton,
				voteUpButton,
				adCloseButton,
				spinningWheel,
				screenImage
			);
			// Records the favorites change stamp now in the session; showFavorites compares it
			// with the session to decide whether to reload.
			favoritesLoadedTime = AppSession.getInstance().lastFavoriteTime;
			initViewImages();
			this.mainActivity.playerService.addCallback(this);
			((XMainActivity)mainActivity).adView = new AdRotatorView(
				 this,
				 "slides",
				 RadioactiveApp.instance.getAppKey(),
				 new String[] {
					 "slides"
				 },
				 null
			);
			((XMainActivity)mainActivity).adView.setDefaultImage(
				this.mainActivity.strings.getDrawable("player__screen")
			);
			((XMainActivity)mainActivity).adView.run();
			// The "slides" rotator is stored on the activity with no target image, while this
			// "screens" rotator draws into screenImage; both fall back to player__screen.
			screensLoader = new AdRotatorView(
				 this,
				 "screens",
				 RadioactiveApp.instance.getAppKey(),
				 new String[] {
					 "screens"
				 },
				 screenImage
			);
			screensLoader.setDefaultImage(
				this.mainActivity.strings.getDrawable("player__screen")
			);	
			screensLoader.run();
	    }

	/**
	 * Leaves a popup for the main container; does nothing when no popup exists.
	 */
	private void
	  showMainContainer()
	{
		if (this.popupView != null) {
			this.mainContainer.setVisibility(View.VISIBLE);
			this.popupView.setVisibility(View.GONE);
		}
	}
	    
	/**
	 * Opens the sub-screen for a wheel segment: 1 contact, 2 favorites, 3 more, 4 schedule, 5 DJs,
	 * 6 charts, 7 juice, and 0 closes the whole stack; any other value only shows a toast.
	 */
	private void
	  showScreen(
		final int segment
	  ) {
		// A repeat request returns early, so choosing the open segment again does not rebuild it.
		if (segment == currentScreen) {
			return;
		} else {
			currentScreen = segment;
			// The bIsViewDeflated check keeps a child that is already deflated from being deflated
			// a second time.
			if (currentChild != null && !currentChild.bIsViewDeflated) {
				currentChild.deflate();
			}
		}
		switch (segment) {
			case 1:
				SubmenuItem item = new SubmenuItem(
					"",
					"maintitle_contact",
					"title__btn_back",
					"title__btn_refresh",
					TitleSpec.showImage,
					TitleSpec.flagNone
				);
				currentChild = new ContactView(
					mainActivity,
					LayoutInflater.from(mainActivity).inflate(R.layout.contact, null),
					this,
					item,
					AppSession.getInstance().getCurrentStation()
				);
				this.showInStack(currentChild);
				break;
			case 2:
				// Favorites replace whatever was stacked; showFavorites may start Facebook sign-in
				// or profile registration instead of a page.
				this.stackView.controllers.clear();
				this.showFavorites();
				currentChild = null;
				break;
			case 3:
				currentChild = new MoreController(
					mainActivity,
					LayoutInflater.from(mainActivity).inflate(R.layout.more, null),
					this
				);
				this.showInStack(currentChild);
				break;
			case 4:
				// With no schedule URL nothing opens, although currentScreen already records
				// segment 4.
				if (!StringUtils.isNullOrEmpty(scheduleUrl)) {
					if (scheduleController == null) {
						scheduleController = new XWebContentViewController(
							mainActivity,
							this,
							new SubmenuItem(
								"",
								"maintitle_schedule",
								"title__btn_back",
								"title__btn_refresh",
								TitleSpec.showImage,
								TitleSpec.showRefresh
							),
							scheduleUrl,
							""
						);
						scheduleController.bDeflateOnClose = false;
					}
					this.showInStack(scheduleController);
				}
				currentChild = null;
				break;
			case 5:
				currentChild = new DjMenuView(
					mainActivity,
					LayoutInflater.from(mainActivity).inflate(R.layout.dj, null),
					this
				);
				this.showInStack(currentChild);
				break;
			case 6:
				if (!StringUtils.isNullOrEmpty(chartsUrl)) {
					SubmenuItem subMenuItem = new SubmenuItem(
						"",
						"maintitle_charts",
						"title__btn_back",
						"title__btn_refresh",
						TitleSpec.showImage,
						TitleSpec.showRefresh
					);
					// The first visit builds the chart controller; later visits reload the chart
					// through loadChart and then show the same controller.
					if (chartsController == null) {
						chartsController = new ChartView(
							mainActivity,
							LayoutInflater.from(mainActivity).inflate(R.layout.chart, null),
							this,
							subMenuItem,
							chartsUrl
						);
						chartsController.bDeflateOnClose = false;
					} else {
						chartsController.loadChart();							
					}
					this.showInStack(chartsController);
				}
				currentChild = null;
				break;
			case 7:
				if (juiceController == null) {
					juiceController = new MenuPage(
						mainActivity,
						LayoutInflater.from(mainActivity).inflate(R.layout.juice, null),
						this
					);
					juiceController.bDeflateOnClose = false;
				}
				juiceController.showScreenImage();
				this.showInStack(juiceController);
				currentChild = null;
				break;
			case 0:
				// Clearing first and then calling hideStack leaves the stack empty, so hideStack
				// restores the main container and resets currentScreen.
				this.stackView.controllers.clear();
				this.hideStack();
				currentChild = null;
				break;
			default:
				showToast("Wow!!");
				break;
		}
	}

	@Override
	public final void
	  Audio__onMetaUpdated(
		TrackMetadata meta
	  ) {
		super.Audio__onMetaUpdated(meta);
		// Track actions need non-null meta whose id is non-empty and differs from the station's
		// defaultMetaId; with no station the id is compared with "", which a non-empty id never
		// equals. For example, id "abc" with defaultMetaId "abc" disables sharing, voting and
		// favorites and hides albumInfoImage.
		final boolean isEnabled = (
			meta != null
			&& !StringUtils.isNullOrEmpty(meta.id)
			&& !meta.id.equals(
				this.audioState.getStation() == null ? "" : this.audioState.getStation().defaultMetaId
			)
		);
		shareButton.setEnabled(isEnabled);
		if (isEnabled) {
			// If this same track has already been voted on, voting stays disabled; handleResult
			// does the same once the result returns.
			final boolean voted = StringUtils
				.emptyIfNull(mainActivity.votedTrackId)
				.equals(meta.id)
			;
			voteDownButton.setEnabled(!voted);
			voteUpButton.setEnabled(!voted);
			this.addToFavsButton.setEnabled(true);
			albumInfoImage.setVisibility(View.VISIBLE);			
		} else {
			voteDownButton.setEnabled(false);
			voteUpButton.setEnabled(false);
			this.addToFavsButton.setEnabled(false);
			albumInfoImage.setVisibility(View.GONE);			
		}
	}
	
	@Override
	public final void
	  Audio__onMusicStationUpdated(
		Station station
	  ) {
		super.Audio__onMusicStationUpdated(station);
		// Passing null disables every track action and hides the album-info image until new
		// metadata arrives.
		this.Audio__onMetaUpdated(null);	
	}
	
	@Override
	public final void
	  RadioactiveService__onServiceConnected(
		final boolean isPlaying, 
		final Station station, 
		final TrackMetadata meta
	  ) {
		super.RadioactiveService__onServiceConnected(isPlaying, station, meta);
	}
	
	@Override
	public final void
      Audio__onPlaybackStatusUpdated(
		final boolean isPlaying
	  ) {
		// Re-enables the button that onClick's stop and playStationWithAds disable. The icon
		// changes only when a station or default exists, and it follows the service state, not the
		// isPlaying argument.
		this.playButton.setEnabled(true);
		if (AppSession.getInstance().getStationOrDefault(true) != null) {
			this.playButton.setImageDrawable(
				this.mainActivity.strings.getStateListDrawable(
					this.mainActivity.playerService.state.isPlaying() 
						? "main__btn_stop" 
						: "main__btn_play"
				)
			);
		}
    }
	
	@Override
	public final void
	  handleResult(
		final int aResultCode, 
		final String arg
	  ) {
		// Result code 1 for the voted track disables voting for that track.
		if (aResultCode == 1
			&& StringUtils
				.emptyIfNull(mainActivity.votedTrackId)
				.equals(arg)
	    ) {
			voteDownButton.setEnabled(false);
			voteUpButton.setEnabled(false);
		}
	}
	
	@Override
	public final void
	  View__closeChild(
		final BaseViewController child
	  ) {
		// The popup returns to the main container. The info view is hidden and the player panel
		// shown again. Any other child, except stackView itself, pops the stack.
		if (child == popupView) {
			this.showMainContainer();
		} else if (child == infoController) {
			infoView.setVisibility(View.GONE);
			// infoView is set GONE before the cancel, so if cancelling ends the animation,
			// AlbumInfoAnimationListener sees it gone and leaves mainPlayerView visible.
			if (infoView.getAnimation() != null) {
				infoView.getAnimation().cancel();
			}
			mainPlayerView.setVisibility(View.VISIBLE);			
		} else if (child != stackView) {
			this.hideStack();
		}
	}
	
	public final void
	  setControlsVisible(
		final int aVisibility
	  ) {
		// Only the three layers below the wheel scale in; the wheel itself just changes
		// visibility.
		spinningWheel.setVisibility(aVisibility);
		innerOverlay.setVisibility(aVisibility);
		innerShadow.setVisibility(aVisibility);
		coverImage.setVisibility(aVisibility);
		
		if (aVisibility == View.VISIBLE) {
			// The three layers share one 200 ms scale from 0 to 1 around their own centres, so
			// they grow together.
			final ScaleAnimation anim = new ScaleAnimation(
				0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
			);
			anim.setDuration(200);
			innerOverlay.startAnimation(anim);
			innerShadow.startAnimation(anim);				
			coverImage.startAnimation(anim);
			
			okButton.setImageDrawable(mainActivity.strings.getStateListDrawable("main__btn_ok"));
		} else {
			okButton.setImageDrawable(mainActivity.strings.getDrawable("main__btn_menu"));
		}			
	}
	
	@Override
	public final void
	  showInStack(
		final BaseViewController child
	  ) {
		// Unlike addToStack, this switches the visible container and does not report the view to
		// the player service.
		this.stackView.push(child);
	    mainContainer.setVisibility(View.GONE);
	    stackView.setVisibility(View.VISIBLE);
	}
    
	@Override
    public final void
      playStationWithAds(
    	Station station
      ) {
		// The play button is locked until PlayStationTask restores clickability. If the ads
		// manager returns an audio ad for this station, the ad plays first with that task as its
		// continuation; otherwise the station starts at once.
		playButton.setEnabled(false);
		playButton.setClickable(false);
		final Runnable playTask = new PlayStationTask(this, station);
		// A banner is offered on every play attempt, apart from any audio ad.
		this.showNextBanner();
		Ad interruptAd = mainActivity.adsManager.nextPlayableAd(station.id, "audio");
		if (interruptAd != null) {
			mainActivity.playAd("audio", interruptAd, playTask);				
		} else {
			playTask.run();
		}
		return;
	}
	
	@Override
	public final void
	  hideStack()
	{
		// Pops one child; the main container, currentScreen 0 and a fresh banner come back only
		// when the stack is then empty.
		this.stackView.pop();
	    if (this.stackView.controllers.isEmpty()) {
	    	stackView.setVisibility(View.GONE);
	    	mainContainer.setVisibility(View.VISIBLE);
	    	this.currentScreen = 0;
	    	this.showNextBanner();
	    }
	}
    
	@Override
	public final void
      addToStack(
    	BaseViewController child
      ) {
  		// A null child is ignored. A child with a controllerId is reported to the player service
  		// only while it is connected. Visibility is not changed here.
  		if (child != null) {
  			if (!StringUtils.isNullOrEmpty(child.controllerId)) {
	  			if (mainActivity.playerService.isConnected()) {
	  				mainActivity.playerService.trackView(child.controllerId);
	  			}  				
  			}
			this.stackView.push(child);
  		}
  	}
	
	@Override
	public final void
	  playCurrent()
	{
		// Falls back from the audio state's station to the session's current station; with
		// neither, it only shows the select-station prompt.
		Station station = this.audioState.getStation();
		if (station == null) {
			station = AppSession.getInstance().getCurrentStation();
		}
		if (station == null) {
			this.showToast(R.string.Player__SelectStation);
		} else {
			playStationWithAds(station);
		}	
	}
	       
    private void
      resetWheel()
    {
    	// Maps the wheel's resting angle to a segment in 45-degree steps, counting back from 8. At
    	// 90 degrees, (int)2, then -(2 - 8) = 6, and 6 % 8 = 6 (charts). At 0 degrees, 8 % 8 = 0
    	// closes everything. onClick turns the wheel to 8 - selected, which this mapping reads
    	// back as selected.
    	showScreen(-((int)(spinningWheel.getCurrentAngle() / 45f) - 8) % 8);
    }
	
    /**
     * Shows the next banner ad when none is showing; only image banners set bannerShowing, while
     * audio and video types leave the banner view visible without a hide task.
     */
    public final void
      showNextBanner()
    {
		if (!bannerShowing) {
			// Banners are requested under the app key, not under a station id.
			currentBannerAd = mainActivity.adsManager.nextPlayableAd(
				RadioactiveApp.instance.getAppKey(), "banners"
			);
			if (currentBannerAd != null) {
				adBannerView.startAnimation(slideInAnimation);
				adBannerView.setVisibility(View.VISIBLE);
				switch(currentBannerAd.type()) {
				case audio:
					break;
				case image:
					bannerShowing = true;
					this.mainActivity.showAdImageInternal(
						"banner", bannerImage, currentBannerAd, bannerHideTask, true
					);
					break;
				case video:
					break;
				default:
					break;
				}
			} else {
				// With no banner ad available, both the image and its container are hidden.
				bannerImage.setVisibility(View.GONE);
				adBannerView.setVisibility(View.GONE);
			}
		}
	}
    
	@Override
	public final void
	  initViewImages()
	{
		// Reapplies every themed drawable from mainActivity.strings; it runs at construction and
		// after each config update, and the play icon follows the service's current playing state.
		stackView.setBackgroundDrawable(
			mainActivity.strings.getDrawable("player__bg_bottom")	
		);
		mainContainer.setBackgroundDrawable(
			mainActivity.strings.getDrawable("player__bg_bottom")	
		);
		mainPlayerView.setBackgroundDrawable(
			mainActivity.strings.getDrawable("player__bg")	
		);
		
		screenImage.setImageDrawable(mainActivity.strings.getDrawable("player__screen"));
		albumInfoImage.setImageDrawable(mainActivity.strings.getDrawable("player__album_info"));
		interfaceImage.setImageDrawable(mainActivity.strings.getDrawable("common__interface_bg"));
		innerOverlay.setImageDrawable(mainActivity.strings.getDrawable("common__menu_inner_ovrlay"));
		innerShadow.setImageDrawable(mainActivity.strings.getDrawable("common__menu_inner_shdw"));
		coverImage.setImageDrawable(mainActivity.strings.getDrawable("common__menu_cover"));
		spinningWheel.setImageDrawable(mainActivity.strings.getDrawable("common__menu_bg"));
		okShadowImage.setImageDrawable(mainActivity.strings.getDrawable("main__btn_ok_shdw"));
		

		okButton.setImageDrawable(mainActivity.strings.getDrawable("main__btn_menu"));
		playButton.setImageDrawable(
			mainActivity.strings.getStateListDrawable(
				mainActivity.playerService.state.isPlaying() ? "main__btn_stop" : "main__btn_play"
			)
		);
		luckyButton.setImageDrawable(mainActivity.strings.getStateListDrawable("main__btn_lucky"));
		shareButton.setImageDrawable(mainActivity.strings.getStateListDrawable("common__btn_sharethissong"));
		voteUpButton.setImageDrawable(mainActivity.strings.getStateListDrawable("common__btn_thumbup"));
		voteDownButton.setImageDrawable(mainActivity.strings.getStateListDrawable("common__btn_thumbdwn"));
		addToFavsButton.setImageDrawable(mainActivity.strings.getStateListDrawable("common__btn_addtofav"));
		adCloseButton.setImageDrawable(mainActivity.strings.getStateListDrawable("player__btn_ad_close"));
	}
    
    @Override
    public final void
      onClick(
    	View v
      ) {
    	// Station and metadata are read once here, and the info, vote, share and favorites
    	// branches all use these values.
    	final AppSession session = AppSession.getInstance();
    	final Station station = session.getCurrentStation();
    	final TrackMetadata meta = this.audioState.getMeta();
    	
        if (v == playButton) {
        	// Stopping disables the button until Audio__onPlaybackStatusUpdated re-enables it.
        	// Starting while other music is active asks first, and PlaybackDialogListener calls
        	// playCurrent on Yes.
        	if (this.audioState.isPlaying()) {
        		playButton.setEnabled(false);
        		mainActivity.playerService.stop();
        	} else {
        		if (RadioactiveActivity.audioManager != null && RadioactiveActivity.audioManager.isMusicActive()) {
					final AlertDialog.Builder dBuilder = new AlertDialog.Builder(mainActivity)
						.setMessage("Another music stream is already playing. Do you wish to continue?")
						.setPositiveButton("Yes", new PlaybackDialogListener(this))
						.setNegativeButton("No", new PlaybackDialogListener(this))
					;
					dBuilder.show();
       			} else {
       				this.playCurrent();
       			}
        	}
        } else if (v == okButton) {
        	// Closing the wheel first opens the segment it rests on, through resetWheel.
        	if (spinningWheel.isShown()) {
        		resetWheel();
        		setControlsVisible(View.GONE);
        	} else {
        		setControlsVisible(View.VISIBLE);
        	}
        } else if (v == spinningWheel) {
 			if (spinningWheel.isShown()) {
	        	// The same centre value is used for both axes, so the wheel is treated as square.
	        	float cx = spinningWheel.getCenterX();
	        	// angle of the touch point around the wheel centre, in degrees 0..360
	 	        float touchRotationAngle = (float)(
	 	        	180 + 180 / Math.PI * Math.atan2(
	 	        		spinningWheel.getTouchY() - cx,
	 	        		spinningWheel.getTouchX() - cx
	 	        	)
	 	        ) % 360.0f;
	 			// Only a tap near straight above the centre closes the wheel. In screen
	 			// coordinates a touch directly above has dy < 0 and dx = 0, so atan2 gives -90
	 			// degrees and 180 - 90 = 90, inside 68..112. A touch directly left gives 180 + 180
	 			// = 360, and 360 % 360 = 0.
	 			if (touchRotationAngle > 68 && touchRotationAngle < 112) {
	 	        	resetWheel();
	        		setControlsVisible(View.GONE);		        		
	 			}
 			}
		} else if (v == bannerImage) {
			this.mainActivity.handleAdClick(
				currentBannerAd
			);
		} else if (v == screenImage) {
			final Object tag = screenImage.getTag();
			if (tag != null) {
				final String tagText = tag.toString();
				if (tagText.startsWith("link")) {
					// The first seven characters are dropped as the link prefix; the rest names a
					// segment, and an unknown name leaves selected at 0, which closes the stack.
					final String link = tagText.substring(7);
					int selected = 0;
					if ("contact".equals(link)) {
						selected = 1;
					} else if ("about".equals(link)) {
						selected = 3;
					} else if ("charts".equals(link)) {
						selected = 6;
					} else if ("djs".equals(link)) {
						selected = 5;
					} else if ("favs".equals(link)) {
						selected = 2;
					} else if ("schedule".equals(link)) {
						selected = 4;
					} else if ("juice".equals(link)) {
						selected = 7;
					}
					showScreen(selected);
					if (!spinningWheel.isShown()) {
						okButton.setImageDrawable(mainActivity.strings.getStateListDrawable("main__btn_ok"));
						setControlsVisible(View.VISIBLE);
					}	
					// Turning the wheel to 8 - selected makes a later resetWheel read the same
					// segment back.
					spinningWheel.rotateToSegment(8 - selected);
				} else if (tagText.startsWith("http")) {
					if (!StringUtils.isNullOrEmpty(tagText)) {
						SubmenuItem item = new SubmenuItem(
							"",
							"subpg_hdr_abtsonar",
							"title__btn_back",
							"title__btn_refresh",
							TitleSpec.showImage,
							TitleSpec.showRefresh
						);
						// Opens the tagged address in a one-off web controller; currentChild is
						// cleared right after, so this controller is not deflated when a segment
						// opens.
						currentChild = new XWebContentViewController(
							mainActivity,
							this,
							item,
							tagText,
							""
						);
						this.showInStack(currentChild);
					}
					currentChild = null;
				}		
			}
		} else if (v == img_albumCover) {
        	// Needs a track id. The info panel animates in, and its listener hides the player
        	// panel when the animation ends.
        	if (meta != null && !StringUtils.isNullOrEmpty(meta.id)) {
        		infoView.startAnimation(viewAppearAnimation);
        		infoView.getAnimation().setAnimationListener(
        			new AlbumInfoAnimationListener(this)
        		);
        		infoView.setVisibility(View.VISIBLE);
        		
	        	// Flags are summed: close plus refresh, plus the video flag when the track has a
	        	// clip URL. They only matter when infoController is first built, since later
	        	// clicks reuse it.
	        	byte menuFlags = (byte)(TitleSpec.showClose + TitleSpec.showRefresh);
	        	if (!StringUtils.isNullOrEmpty(meta.clipUrl)) {
	        		menuFlags = (byte)(SubmenuItem.flagVideo + menuFlags);
	        	}
	        	if (this.infoController == null) {
	        		SubmenuItem item = new SubmenuItem(
	    				"",
	    				"maintitle_info",
	    				"title__btn_back",
	    				"title__btn_refresh",
	    				TitleSpec.showImage,
	    				menuFlags
	    			);
		        	this.infoController = new SongInfoView(
		        		mainActivity,
		        		infoView,
		    			this,
		    			meta,
		    			station,
		    			item
		    		);
		        	this.infoController.setBackgroundDrawable(
		        		mainActivity.strings.getDrawable("player__bg")
		        	);
	        	}
        		// Runs on every open, including the one that built the controller.
        		this.infoController.reloadTrack();
        	}
        } else if (v == voteUpButton || v == voteDownButton) {
        	if (meta != null && !StringUtils.isNullOrEmpty(meta.id)) {
        		// Sends +1 for the up button and -1 for the down button, with both button ids and
        		// this view.
        		mainActivity.voteForSong(
                	station,
                	meta,
                	v == voteUpButton ? 1 : -1,
                	voteUpButton.getId(),
                	voteDownButton.getId(),
                	this 
                );        		
        	}
        } else if (v == shareButton) {
			final TitleSpec spec = new TitleSpec(
				"",
				"subpg_hdr_share",
				"",
				"",
				TitleSpec.showImage,
				TitleSpec.flagNone
			);
        	showInStack(
        		new ShareView(
        			mainActivity,
        			LayoutInflater.from(mainActivity).inflate(R.layout.share, null),
        			this,
        			spec,
        			station,
        			meta
        		)
        	);
        } else if (v == this.addToFavsButton) {
        	mainActivity.addToFavorites(station, meta, null);
        }
        // This check stands apart from the chain above, so the lucky and ad-close tests run after
        // it; no single view matches both.
        if (v == luckyButton) {
        	if (!spinningWheel.isShown()) {
				okButton.setImageDrawable(mainActivity.strings.getStateListDrawable("main__btn_ok"));
				setControlsVisible(View.VISIBLE);
        	}	
			spinningWheel.spin();
        	final SonarSession appSession = SonarSession.getInstance();
        	// The post-increment compares the count from before this spin, so if the count starts
        	// at 0 the messages appear on the 11th, 31st, 91st, 211th and 1001st spin.
        	switch(appSession.luckySpins++) {
        	case 10:
        		showToast("Are you having fun yet?");
        		break;
        	case 30:
        		showToast("Do you feel lucky yet?");
        		break;
        	case 90:
        		showToast("The stars must be shining on you.");
        		break;
        	case 210:
        		showToast("You can't get any luckier beyond this...");
        		break;
        	case 1000:
        		showToast("You must be the luckiest person in the world");
        		break;
        	}
        } else if (v == adCloseButton) {
        	// Releases the activity's "banner" callback, the same key passed to
        	// showAdImageInternal along with bannerHideTask.
        	mainActivity.releaseCallback("banner");
        }
    }

    @Override
    public final void
      onConfigUpdated(
    	JSONObject config, 
    	boolean menusChanged
      ) {
    	super.onConfigUpdated(config, menusChanged);
    	try {
    		// The juice download is queued before parsing, so it is queued even when a config key
    		// is missing.
    		MenuPage.queueJuiceDownload(mainActivity.playerService);
			// getString throws when a key is absent, which skips the rest, including first-config
			// setup; that setup then runs again on the next update.
			this.chartsUrl = config.getString("charts");
			this.favoritesUrl = config.getString("favorites");
			this.scheduleUrl = config.getString("schedule");
			if (this.juiceController != null) {
				this.juiceController.onConfigUpdated(config, false);
			}
	        this.initViewImages();
	        // On the first successful config only: select the session's station or the default,
	        // set the play icon and the no-cover image, and leave any popup.
	        if (this.isFirstConfig) {
	        	final AppSession session = AppSession.getInstance();
	        	final String currentId = session.getStationOrDefault(true);
	        	if (currentId != null) {
	        		SonarSession.getInstance().setStation(currentId);
	        		this.playButton.setImageDrawable(
	        			mainActivity.strings.getStateListDrawable(
	 	    	        	mainActivity.playerService.state.isPlaying() ? "main__btn_stop" : "main__btn_play"
	 	    	        )	        				
	        		);
	            	img_albumCover.setImageDrawable(mainActivity.strings.getDrawable("common__nocover"));        			
	            	this.showMainContainer();
	        	}
	        		        	
	        	this.isFirstConfig = false;
	        }
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    
    @Override
    public final void
      stopSpecialAudioMediaPlaybackOnPop()
    {
    	// Both stop hooks forward to stackView.
    	this.stackView.stopSpecialAudioMediaPlaybackOnPop();
    }
    
    @Override
    public final void
      stopSpecialVideoMediaPlaybackOnPop()
    {
    	this.stackView.stopSpecialVideoMediaPlaybackOnPop();
    }
    
    final void
      showFavorites()
    {
    	// Loops until one branch acts. A known page URL opens the reusable controller. With no
    	// Facebook user, sign-in starts with FavoritesLoadTask and ResetNavigationTask as
    	// callbacks. With an unsent profile, registration starts and a progress dialog goes to
    	// DismissWhenLoadedTask, which runs at once. Otherwise favoritesPageUrl is expanded from
    	// the favoritesUrl template and the loop runs again to open it.
    	do {
	  		// A changed lastFavoriteTime makes the existing controller reload before it is shown.
	  		if (
	  			favoritesLoadedTime != AppSession.getInstance().lastFavoriteTime
	  			&& this.favoritesController != null
	  		) {
	  			this.favoritesController.reload();
	  		}
			
			final AppSession session = AppSession.getInstance();
			if (this.favoritesPageUrl != null) {
				if (this.favoritesController == null) {
					SubmenuItem item = new SubmenuItem(
						"",
						"maintitle_favourites",
						"title__btn_back",
						"title__btn_refresh",
						TitleSpec.showImage,
						TitleSpec.showRefresh
					);
					this.favoritesController = new XWebContentViewController(
						mainActivity,
						this,
						item,
						favoritesPageUrl,
						""
					);
					this.favoritesController.bDeflateOnClose = false;
				}
				this.showInStack(this.favoritesController);
				break;
			} else if (session.getFacebookUser() == null) {
         		mainActivity.authorizeFacebook(
        	    	new FavoritesLoadTask(this),
        	    	new ResetNavigationTask(this)
        	    );
				break;
			} else if (!session.isProfileSent()) {
				session.registerFacebookUser();
				final ProgressDialog progress = ProgressDialog.show(
					mainActivity,
					"",
					getString(R.string.Web__Loading),
					true	
				);
				new DismissWhenLoadedTask(this, session, progress).run();
				break;
			} else {
				if (this.favoritesPageUrl != null) {
					break;
				} else {
					this.favoritesPageUrl = RadioactiveApp.instance.expandTemplate(
						favoritesUrl
					);
				}
			}
    	} while (true);
    } 
}
