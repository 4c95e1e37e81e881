/*
 * Builds the title bar shared by view controllers. The constructor finds the bar's image, label,
 * close button and refresh button in the layout and wires them for clicks. initViewImages then
 * fills them and shows them according to the TitleSpec flags. Every part is hidden first and only
 * flagged parts are made visible, so a spec with no flags leaves an empty bar. Clicks on close go
 * to onCloseRequired, and clicks on refresh go to onRefresh, which subclasses override.
 */
package sg.vallavio.views.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import sg.vallavio.app.common.ImageFileCache;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.app.common.BaseViewController;

public class TitleBarView extends BaseViewController 
{
	/**
	 * Final, so it is assigned once at the end of the constructor from the local found during
	 * lookup; it stays null without an app instance, a title bar view or a title spec.
	 */
	protected final ImageButton btn_viewRefresh;
	protected TitleSpec title;
	
	public boolean isRefreshing = false;
	
	public TitleBarView(RadioactiveActivity mainActivity, View baseView, ViewEventListener eventListener, boolean isCloseable, TitleSpec title) 
	{
		super(mainActivity, baseView, eventListener, isCloseable);
		
		this.title = title;
		ImageButton refresh = null;
		// Without an application instance no resource ids can be resolved, so all widget lookups
		// are skipped and the inherited title fields keep their values.
		if(RadioactiveApp.instance != null)
		{
			View view = findViewById(RadioactiveApp.instance.getIdResId("title_bar"));
			
			if(view != null)
			{
				if(this.title != null)
				{
					// The baseView parameter is reused here as a scratch variable; a lookup that
					// finds nothing, or finds a view of another type, leaves the field unchanged.
					if(!((baseView	= findViewById(RadioactiveApp.instance.getIdResId("titlebar__img_title"))) instanceof ImageView ))  ;
					else img_viewTitle = (ImageView) baseView;
					
					if(!((baseView	= findViewById(RadioactiveApp.instance.getIdResId("titlebar__lbl_title"))) instanceof TextView  ))  ;
					else lbl_viewTitle = (TextView) baseView;
					
					if(!((baseView	= findViewById(RadioactiveApp.instance.getIdResId("titlebar__btn_close"))) instanceof ImageButton ))  ; 
	            	else btn_viewClose = (ImageButton) baseView;
					
					if(!((baseView	= findViewById(RadioactiveApp.instance.getIdResId("titlebar__btn_refresh"))) instanceof ImageButton)); 
					else refresh = (ImageButton) baseView;
				}
				else
				{
					//-- No title has been given
					view.setVisibility(View.GONE);
				}
			
				// Runs whether or not a title was given; with a null title only what the inherited
				// fields already hold gets wired.
				setOnClickListener(
						btn_viewClose, 
						refresh, 
						img_viewTitle,
						lbl_viewTitle
				);
			}
		}
		btn_viewRefresh	= refresh;
	}
	
	public void initViewImages() 
	{
		super.initViewImages();
		
		// With a null title nothing in the bar is touched, since the constructor already hid it.
		if(this.title != null) 
		{
			// Reset before the flags are applied, so a repeated call starts from a hidden state
			// and no stale image or label stays visible.
			if(img_viewTitle != null) img_viewTitle.setVisibility(View.GONE);
			if(lbl_viewTitle != null) lbl_viewTitle.setVisibility(View.GONE);
			
			// A packaged image takes precedence over an image URL: titleFlags 6
			// (showImage|showImageUrl) takes only this branch, and titleFlags 3 shows this image
			// plus the label.
			if((this.title.getTitleFlags() & TitleSpec.showImage) == TitleSpec.showImage) 
			{
				if(img_viewTitle != null) 
				{
					img_viewTitle.setImageDrawable(mainActivity.strings.getDrawable(this.title.getImage()));
					img_viewTitle.setVisibility(View.VISIBLE);
				}
			}
			else if((this.title.getTitleFlags() & TitleSpec.showImageUrl) == TitleSpec.showImageUrl) 
			{
				if(img_viewTitle != null)
				{
					// If the cache cannot supply the drawable, the image stays hidden rather than
					// showing an empty view.
					Drawable d = ImageFileCache.loadDrawable(this.title.getImage());
					if(d != null) 
					{
						img_viewTitle.setImageDrawable(d);
						img_viewTitle.setVisibility(View.VISIBLE);
					}
				}
			}

			if(((this.title.getTitleFlags() & TitleSpec.showLabel) == TitleSpec.showLabel) && lbl_viewTitle!=null) 
			{
				lbl_viewTitle.setText(this.title.getLabel());
				lbl_viewTitle.setVisibility(View.VISIBLE);
			}

			if(btn_viewRefresh != null) btn_viewRefresh.setVisibility(View.GONE);
			if(btn_viewClose   != null) btn_viewClose  .setVisibility(View.GONE);

			// With buttonFlags 0 both buttons stay hidden; with 3 (showClose|showRefresh) both are
			// shown, each only if it was found in the layout.
			if(this.title.getButtonFlags() != TitleSpec.flagNone) 
			{
				if((this.title.getButtonFlags() & TitleSpec.showRefresh) == TitleSpec.showRefresh) 
				{
					if(btn_viewRefresh != null) 
					{
						btn_viewRefresh.setImageDrawable(mainActivity.strings.getStateListDrawable(this.title.getRefreshImage()));
						btn_viewRefresh.setVisibility(View.VISIBLE);
					}
				}
				
				if((this.title.getButtonFlags() & TitleSpec.showClose) == TitleSpec.showClose) 
				{
					if(btn_viewClose != null) 
					{
						btn_viewClose.setImageDrawable(mainActivity.strings.getStateListDrawable(this.title.getCloseImage()));
						btn_viewClose.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	public void onClick(View v) 
	{
		// The base class handles the click first; the identity checks below then route close and
		// refresh.
		super.onClick(v);
		
		if(v == btn_viewClose)  				   onCloseRequired();
		else if(v == btn_viewRefresh) 
		{
			onRefresh();
		}
	}
	
	/**
	 * Empty hook for subclasses; a refresh click does nothing unless this is overridden.
	 */
	protected void onRefresh() { } 
}
