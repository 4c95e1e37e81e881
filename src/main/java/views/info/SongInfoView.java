/*
 * Shows the current track's details and lyrics with share, vote, favorite, refresh and video
 * buttons. The constructor logs a "lyrics" event, binds its buttons and the base class's metadata
 * fields to this layout, then pushes the given track through Audio__onMetaUpdated. Refresh
 * re-reads track and station from the player control while the refresh icon spins.
 * RefreshAnimationListener clears the refreshing flag when the spin ends, and until then further
 * refresh taps are ignored. Vote buttons are re-enabled or disabled after every metadata update.
 */
package views.info;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import sg.vallavio.app.common.ActionViewEventListener;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;
import sg.vallavio.util.StringUtils;
import sg.vallavio.views.ads.ViewMode;
import sg.vallavio.views.share.ShareView;
import sg.vallavio.views.base.TitleSpec;
import sg.bravofen.R;

import views.submenu.SubmenuItem;
import views.submenu.VideoTitleBarView;

public final class SongInfoView extends VideoTitleBarView {
	protected long lastRefreshTime = 0L;
	protected TrackMetadata currentTrack;

	protected Station station;
	protected String label = null;
	
	protected final ImageButton shareButton;
	protected final ImageButton voteUpButton;
	protected final ImageButton voteDownButton;
	protected final ImageButton favButton;
	
	public SongInfoView(final RadioactiveActivity activity, final View soughtView,
            final ViewEventListener viewEventListener, 
            final TrackMetadata track,
            final Station station,
            final SubmenuItem itemConfig) {
		super(activity, soughtView, viewEventListener, itemConfig);
		
		this.currentTrack = track;
		this.station = station;
		
		// Track and station are dereferenced here, so both must be non-null.
		this.mainActivity.playerService.trackEvent("lyrics", this.station.id, this.currentTrack.artist, this.currentTrack.title);
		this.shareButton = (ImageButton) this.findViewById(R.id.info__btn_shareThisSong);
		this.favButton = (ImageButton) this.findViewById(R.id.info__btn_addToFavs);
		this.voteUpButton = (ImageButton) this.findViewById(R.id.info__btn_vote_up);
		this.voteDownButton = (ImageButton) this.findViewById(R.id.info__btn_vote_dwn);
		// Runs after currentTrack is set, because it compares the track's id.
		updateVoteButtons();
		
		// These fill base-class fields so that super.Audio__onMetaUpdated writes into this layout;
		// they must be set before the call at the end of the constructor.
		super.lbl_metaArtistName = (TextView) this.findViewById(R.id.info__lbl_metaArtistName);
		super.lbl_metaTrackTitle = (TextView) this.findViewById(R.id.info__lbl_metaTrackTitle);
		super.txt_metaLyrics = (TextView) this.findViewById(R.id.txt_metaLyrics);
		super.img_albumCover = (ImageView) this.findViewById(R.id.info__img_albumCover);
		
		this.setOnClickListener(this.shareButton,
				                this.voteUpButton,
				                this.voteDownButton, this.favButton);
		
		this.initViewImages();
		this.Audio__onMetaUpdated(this.currentTrack);
	}
	
	// Lets the refresh animation listener clear the refreshing state.
	final void endRefresh() {
		this.isRefreshing = false;
	}
	
	private void updateVoteButtons() {
		// Both buttons turn off together when the activity's last voted id equals this track's id,
		// and turn on again for any other track.
		boolean voted = StringUtils.emptyIfNull(mainActivity.votedTrackId).equals(this.currentTrack.id);
		this.voteUpButton.setEnabled(!voted);
		this.voteDownButton.setEnabled(!voted);
	}
	
	@Override
	public final void Audio__onMetaUpdated(final TrackMetadata data) {
		super.Audio__onMetaUpdated(data);
		updateVoteButtons();
	}
	
	public final void reloadTrack() {
		currentTrack = mainActivity.playerControl.getMeta();
		station = mainActivity.playerControl.getStation();
		
		// The video button shows only when the new track has a clip URL.
		if (!StringUtils.isNullOrEmpty(currentTrack.clipUrl))
			btn_video.setVisibility(View.VISIBLE);
		else
			btn_video.setVisibility(View.GONE);
		
		Audio__onMetaUpdated(currentTrack);
	}
	
	@Override
	public final void initViewImages() {
		super.initViewImages();
		final ImageView imgLyricsTitle = (ImageView) this.findViewById(R.id.img_sub_title_lyrics);
		imgLyricsTitle.setImageDrawable(this.mainActivity.strings.getDrawable("subpg_subhdr_lyrics"));
		
		shareButton.setImageDrawable(this.mainActivity.strings.getStateListDrawable("common__btn_sharethissong"));
		voteUpButton.setImageDrawable(this.mainActivity.strings.getStateListDrawable("common__btn_thumbup"));
		voteDownButton.setImageDrawable(this.mainActivity.strings.getStateListDrawable("common__btn_thumbdwn"));
		favButton.setImageDrawable(this.mainActivity.strings.getStateListDrawable("common__btn_addtofav"));
	}
	
	@Override
	public final void onClick(final View view) {
		// Read before super.onClick, whose refresh spin sets the flag.
		final boolean wasRefreshing = this.isRefreshing;
		super.onClick(view);
		
		if (view == voteUpButton || view == voteDownButton) {
			// A vote needs a track id; without one the tap is ignored.
			if (currentTrack == null || StringUtils.isNullOrEmpty(this.currentTrack.id))
				return;
			final ViewEventListener listener = (ViewEventListener) this.listener.get();
			// If the listener is gone or is not an ActionViewEventListener, the vote is not sent.
			if (listener instanceof ActionViewEventListener) {
				this.mainActivity.voteForSong(this.station, this.currentTrack,
						(view == this.voteUpButton ? 1 : -1),
						this.voteUpButton.getId(), this.voteDownButton.getId(),
						(ActionViewEventListener) listener);
			}
		} else if (view == this.favButton) {
			final ViewEventListener listener = (ViewEventListener) this.listener.get();
			if (listener instanceof ActionViewEventListener) {
				this.mainActivity.addToFavorites(this.station, this.currentTrack, (ActionViewEventListener) listener);
			}
		} else if (view == this.shareButton) {
			final TitleSpec titleSpec = new TitleSpec(
					"",
					"subpg_hdr_share",
					"title__btn_back",
					"title__btn_refresh",
					TitleSpec.showImage,
					TitleSpec.flagNone);

			this.mainActivity.mainView.openView(new ShareView(mainActivity, LayoutInflater
					.from(mainActivity).inflate(R.layout.share, null),
					this, titleSpec, this.station, this.currentTrack),
					ViewMode.STACK_NEW);
		} else if (view == this.btn_viewRefresh) {
			// A tap during a spin is ignored, so reloads never overlap.
			if (wasRefreshing) {
				return;
			}
			
			Toast.makeText(mainActivity, "Refreshing...", Toast.LENGTH_SHORT).show();
			// The icon turns from 359 to 0 degrees about a point 55% across and 45% down. At 500
			// ms per turn, one play plus 3 repeats gives four turns and 2000 ms before endRefresh
			// runs.
			final RotateAnimation rotate = new RotateAnimation(359F, 0F, Animation.RELATIVE_TO_SELF,
					0.55F, Animation.RELATIVE_TO_SELF, 0.45F);
			rotate.setAnimationListener(new RefreshAnimationListener(this));
			rotate.setDuration(500L);
			rotate.setRepeatCount(3);
			rotate.setInterpolator(new LinearInterpolator());
			view.startAnimation(rotate);
			// The reload happens at once; the spin is only visual and does not wait for it.
			reloadTrack();
		} else if (view == this.btn_video) {
			// Playback stops before the clip URL is handed to an outside viewer.
			if (this.mainActivity.playerService.state.isPlaying())
				this.mainActivity.playerService.stop();
			this.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.currentTrack.clipUrl)));
		}
	}
}
