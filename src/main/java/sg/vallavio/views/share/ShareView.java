/*
 * Share screen for the current station and track, built on the title bar with no close option. The
 * constructor finds the album cover, the background, the share buttons and the artist and title
 * labels, and fills the labels. It then calls initViewImages once the button fields are set, and
 * draws a faded cover as the background. initViewImages shows each share button only when its skin
 * image exists. Facebook posts directly, email opens a draft and logs the share, and Twitter opens
 * an editable status dialog whose Post button hands the text to PostClickListener.
 */
package sg.vallavio.views.share;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import sg.vallavio.app.common.DrawableKey;
import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.SocialNetwork;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.audio.Station;
import sg.vallavio.audio.TrackMetadata;
import sg.vallavio.util.IntentLauncher;
import sg.vallavio.util.StringUtils;
import sg.vallavio.views.base.TitleBarView;
import sg.vallavio.views.base.TitleSpec;

public final class ShareView extends TitleBarView
{
	protected final ImageButton facebookButton, emailButton, twitterButton;
	protected final ImageView background;
	
    protected final TrackMetadata track;
    protected final Station station;

	public ShareView(RadioactiveActivity mainActivity, View baseView,
            ViewEventListener eventListener, TitleSpec title, final Station station, final TrackMetadata track) 
	{
		// false makes the view not closeable; a null title makes the title bar hide itself.
		super(mainActivity, baseView, eventListener, false, title);
		
		this.track = track;
		this.station = station;
		
		ImageButton facebook = null;
		ImageButton email = null;
		ImageButton twitter = null;
		ImageView bg = null;
		if(RadioactiveApp.instance != null)
		{
			// The inherited album cover field is set to null when the layout has no matching
			// ImageView.
			if(	!((baseView	= findViewById(RadioactiveApp.instance.getIdResId("img_albumCover"))) instanceof ImageView))
				this.img_albumCover = null;
			else
				this.img_albumCover = (ImageView) baseView;
			
			// Each lookup yields null when the id is missing or the view has another type; locals
			// are used so the final fields below are assigned exactly once.
			bg	 	 = (((baseView	  = findViewById(RadioactiveApp.instance.getIdResId("share__bg")))           instanceof ImageView )? (ImageView ) baseView: null);
			facebook = (((baseView	  = findViewById(RadioactiveApp.instance.getIdResId("btn_share_facebook")))  instanceof ImageButton)? (ImageButton) baseView: null);
			email	 = (((baseView	  = findViewById(RadioactiveApp.instance.getIdResId("btn_share_email")))     instanceof ImageButton)? (ImageButton) baseView: null);
			twitter	 = (((baseView	  = findViewById(RadioactiveApp.instance.getIdResId("btn_share_twitter")))   instanceof ImageButton)? (ImageButton) baseView: null);
			
			if(	!((baseView	= findViewById(RadioactiveApp.instance.getIdResId("lbl_shareArtistName"))) instanceof TextView)){;}
			else
			{
				TextView lbl = (TextView) baseView;
				// A missing track or artist leaves the label empty; otherwise the label reads like
				// "- Artist -".
				lbl.setText(this.track == null || StringUtils.isNullOrEmpty(this.track.artist)? "" : decorateText(this.track.artist));
				// The selected state lets a marquee-ellipsized label scroll.
				lbl.setSelected(true);
			}
			
			if(	!((baseView	= findViewById(RadioactiveApp.instance.getIdResId("lbl_shareTrackTitle"))) instanceof TextView)) ;
			else
			{
				TextView lbl = (TextView)baseView;
				lbl.setText(this.track==null || StringUtils.isNullOrEmpty(track.title)? "" : decorateText(track.title));
				lbl.setSelected(true);
			}
			
			//==[]================================================================================
			// Wire up the event listeners
			//==[]================================================================================
			setOnClickListener(facebook, email, twitter);
		}
		this.facebookButton	=   facebook;
		this.emailButton	=   email;
		this.twitterButton	=   twitter;
		this.background		=   bg;
		
		// Called here, after the button fields are assigned, because it reads them.
		initViewImages();
		if(bg != null) 
		{
			bg.setVisibility(View.VISIBLE);
			// On the 0-255 scale 0x3f is 63, roughly a quarter of full opacity, so the cover only
			// tints the screen.
			bg.setAlpha(0x3f);
			if(this.track != null && this.track.coverUrl != null)
			{
				Drawable drawable = ImageFileCache.loadDrawable(ImageFileCache.resolveCachePath(this.track.coverUrl));
				// newDrawable gives this view its own instance built from the cached drawable's
				// shared state, so it does not hold the same Drawable object as other users of the
				// cache.
				if(drawable != null) bg.setImageDrawable(drawable.getConstantState().newDrawable());
				else				 bg.setImageBitmap(RadioactiveApp.instance.loadBitmap(DrawableKey.defaultAlbumCover));
			}
			else bg.setImageBitmap(RadioactiveApp.instance.loadBitmap(DrawableKey.defaultAlbumCover));
		}
	}
	
	/**
	 * Wraps the text in dashes, so "Queen" becomes "- Queen -".
	 */
	private static String decorateText(String text)
	{
		return "- " + StringUtils.emptyIfNull(text) + " -";
	}
	
	public final void initViewImages() 
	{
		super.initViewImages();
		// A button whose state-list image is absent from the skin is hidden rather than shown
		// blank.
		if(facebookButton != null) 
		{
			Drawable imageSrc = mainActivity.strings.getStateListDrawable("share__btn_facebook");
			if(imageSrc != null) 
			{
				facebookButton.setImageDrawable(imageSrc);
				facebookButton.setVisibility(View.VISIBLE);
			} 
			else facebookButton.setVisibility(View.GONE);
		}
		
		if(emailButton != null) 
		{
			Drawable imageSrc = mainActivity.strings.getStateListDrawable("share__btn_email");
			if(imageSrc != null) 
			{
				emailButton.setImageDrawable(imageSrc);
				emailButton.setVisibility(View.VISIBLE);
			} 
			else emailButton.setVisibility(View.GONE);
		}
		
		if(twitterButton != null) 
		{
			Drawable imageSrc = mainActivity.strings.getStateListDrawable("share__btn_twitter");
			if(imageSrc != null) 
			{
				twitterButton.setImageDrawable(imageSrc);
				twitterButton.setVisibility(View.VISIBLE);
			} 
			else twitterButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void onClick(View v) 
	{
		// The title bar handles close and refresh first; the share buttons are matched by identity
		// below.
		super.onClick(v);
		if (v == facebookButton) 
		{
	        // Facebook gets the fixed localized status text directly, without a confirmation
	        // dialog.
	        mainActivity.shareToTarget(SocialNetwork.FACEBOOK, mainActivity.strings.getText("Share__FB_Status"), station, track);
	    } 
		else if (v == emailButton) 
		{
	        // Defaults to the station name and description, replaced by the track artist and title
	        // only when the track has an id, for logging the share.
	        String artistName = station.name, title = station.description;
	        if (track != null && !StringUtils.isNullOrEmpty(track.id)) 
	        {
	            artistName = track.artist;
	            title = track.title;
	        }
	        // The subject and body templates have their station and track placeholders filled in
	        // before the email is launched.
	        IntentLauncher.sendEmail("", null, RadioactiveActivity.replacePlaceholders(mainActivity.strings.getText("Share__Email_Subject"), station, track), RadioactiveActivity.replacePlaceholders(mainActivity.strings.getText("Share__Email_Body"), station, track), mainActivity);
	        // The share is logged with the station id and the names chosen above; station is read
	        // here without a null check, so it must be set.
	        mainActivity.playerService.trackShare("email", station.id, artistName, title);
	    } 
		else if (v == twitterButton) 
		{
	        final SocialNetwork socialNetwork = SocialNetwork.TWITTER;
	        // The templated status prefills an editable field, so the user can change it before
	        // posting.
	        final String status = RadioactiveActivity.replacePlaceholders(mainActivity.strings.getText("Share__Twitter_Status"), station, track);
	        EditText t = new EditText(this.mainActivity);
	        t.setText(status);
	        // Post hands the field to PostClickListener for the Twitter target; the negative
	        // button's label is passed as a resource id rather than looked-up text, and its
	        // listener does nothing.
	        new AlertDialog.Builder(this.mainActivity).setTitle(mainActivity.strings.getText("Share__statusDlg_title")).setMessage(mainActivity.strings.getText("Share__statusDlg_msg")).setView(t).setPositiveButton(mainActivity.strings.getText("Share__btn_Post"), new PostClickListener(this, t, socialNetwork)).setNegativeButton(RadioactiveApp.instance.getStringResIdByName("Common__btn_close"), new CancelClickListener(this)).show();
	    }
	}
	
	public final void setBackgroundDrawable(Drawable drawable) 
	{
		// With a dedicated background view the drawable goes there, and a null drawable hides that
		// view; without one the base class handles the call.
		if(background != null) 
		{
			if(drawable != null) 
			{
				background.setImageDrawable(drawable);
				background.setVisibility(View.VISIBLE);
			} 
			else background.setVisibility(View.GONE);
		}
		else super.setBackgroundDrawable(drawable);
	}
}
