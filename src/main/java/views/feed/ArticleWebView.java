/*
 * Renders one feed entry as HTML in a web content view. loadAsset reads a template asset and fills
 * its {DESCRIPTION}, {TITLE} and {ENCLOSURE_URL} placeholders from the entry, and the constructor
 * loads the result. Clicks close or reload the page, or stop playback and open the entry's video
 * URL outside the app.
 */
package views.feed;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.util.StreamUtils;
import sg.vallavio.util.StringUtils;
import sg.vallavio.views.webpage.WebPageContent;
import sg.bravofen.R;

import views.submenu.SubmenuItem;
import views.submenu.VideoTitleBarView;

public final class ArticleWebView extends VideoTitleBarView {
	
	protected final WebPageContent webView;
	protected FeedItem item = null;
    
	public ArticleWebView(final RadioactiveActivity newMainActivity,
	                    final ViewEventListener listener, 
	                    final FeedItem item, 
	                    final String file,
	                    final SubmenuItem titleSpec) {
		super(newMainActivity, LayoutInflater.from(newMainActivity).inflate(R.layout.web_content, null), listener, titleSpec);
		
		// The item is set before loadAsset runs, because filling the template reads it.
		this.item = item;
		
		this.webView = new WebPageContent(this.mainActivity, this.findViewById(R.id.view_item), this);
		this.webView.loadData(loadAsset(file), "text/html", "utf-8", null);
		this.initViewImages();
	}
	
	private String loadAsset(final String file) {
		AssetManager assets = this.mainActivity.getAssets();
		InputStream stream = null;
		String content;
		
		try {
			stream = assets.open(file);
			content = new String(StreamUtils.readStreamBytes(stream));
			
			if (!StringUtils.isNullOrEmpty(item.getDescription())) {
				StringBuffer buff = new StringBuffer(item.description);
				int embedIndex = buff.indexOf("swflash");
				if (embedIndex != -1) {
					// Strip the embedded flash object, with its enclosing paragraph if present.
					String endTag = "/object>";
					int start = buff.indexOf("<object");
					// Example: for "<p><object ...>x</object></p>", "<object" is at 3 and "<p>"
					// sits at 0, so start becomes 0 and the removal runs through the closing
					// "</p>".
					if (start >= "<p>".length() && 
							buff.indexOf("<p>", start - "<p>".length()) == start - "<p>".length()) {
						start -= "<p>".length();
						endTag = endTag + "</p>";
					}
					int end = buff.indexOf(endTag, start);
					// If no "<object" exists or no end tag follows it, the description is kept
					// whole.
					if (start >= 0 && end > start) {
						buff.replace(start, end + endTag.length(), "");
					}
				}
				
				// The description goes in unencoded so its markup renders, while title and extra
				// are HTML-encoded; a placeholder whose value is empty or null stays in the page.
				content = content.replace("{DESCRIPTION}", buff);
			}
			if (!StringUtils.isNullOrEmpty(item.getTitle()))
				content = content.replace("{TITLE}", TextUtils.htmlEncode(item.getTitle()));
			if (item.getExtra() != null)
				content = content.replace("{ENCLOSURE_URL}", TextUtils.htmlEncode((String) item.getExtra()));
		} catch (Exception ex) {
			// Any failure, such as a missing asset or a null item, yields this fixed error page
			// instead.
			content = "<HTML><body align=center><center>Error Loading content</center></body></HTML>";
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return content;
	}
	
	@Override
	public final void onClick(final View view) {
		super.onClick(view);
		
	    if (view == this.btn_viewClose)
	    	webView.deflate();
	    else if (view == this.btn_viewRefresh)
	    	webView.reload();
	    else if (view == this.btn_video) {
			if (this.mainActivity.playerService.state.isPlaying())
				this.mainActivity.playerService.stop();
	        this.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, 
				Uri.parse(((TitledMediaItem) this.item).getVideoUrl())));
		}
	}
}
