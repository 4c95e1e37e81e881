/*
 * A stacked screen that shows a web page under a title bar with back and refresh buttons. It
 * inflates the "web_content" layout by name and embeds an XWebViewController in its "view_item"
 * view. Back presses, refresh and reload go to the embedded controller, and close destroys its
 * WebView when the screen is set to deflate on close.
 */
package views.web;

import android.view.LayoutInflater;

import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.ViewEventListener;

import views.submenu.SubmenuItem;
import views.submenu.VideoTitleBarView;

public class XWebContentViewController extends VideoTitleBarView {
	
	
	public final String websiteUrl;
	protected XWebViewController view_item = null;
	
	public XWebContentViewController(RadioactiveActivity main, ViewEventListener listener, SubmenuItem title, String websiteUrl,String userAgent)
	{
		super(main,
			  LayoutInflater.from(main).inflate(RadioactiveApp.instance.getLayoutResId("web_content"), null), listener, false, title);
			  
		this.websiteUrl = websiteUrl;
		// Create the embedded web view
		view_item = new XWebViewController(main, findViewById(RadioactiveApp.instance.getIdResId("view_item")), this, websiteUrl, userAgent);
	
		setOnClickListener(btn_viewClose, btn_viewRefresh);
		
		// Starts init procedure
		initViewImages();
		// Register player view for updates
		main.playerService.addCallback(this);
	}
	
	

	@Override
	public boolean onBackButtonPressed()
	{
		// The embedded page gets the first chance at back, so its web history is walked before the
		// screen itself closes.
		return (view_item == null) ? super.onBackButtonPressed()
								   : view_item.onBackButtonPressed();
	}
	
	@Override
	public boolean onClose()
	{
		if(this.bDeflateOnClose)
		{
			view_item.destroy();
			view_item = null;
		}
		return super.onClose();
	}

	@Override
	protected void onRefresh()
	{
		super.onRefresh();
		view_item.reload();
	}
	

	public void reload()
	{ view_item.reload(); }
	
	public void stopLoading()
	{ view_item.stopLoading(); }
}
