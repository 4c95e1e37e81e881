/*
 * Builds the DJ menu screen from the station config's "djs" entries. The constructor puts a
 * loading view into its placeholder, finds the image and list views, sends list taps to
 * DjMenuItemClickListener, registers with the player service, then applies the current station
 * info. onConfigUpdated turns each entry into a submenu item and swaps the loading view for the
 * list.
 */
package views.dj;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.views.ads.ProgressView;
import sg.bravofen.R;
import sg.bravofen.SonarSession;
import sg.bravofen.XMainActivity;

import views.submenu.MenuItem2;
import views.submenu.SubmenuAdapter;

public final class DjMenuView extends BaseViewController {
	
	protected final ImageView screenImage;
	protected final ImageView titleImage;
	
	protected final ListView submenuList;
	protected ProgressView loadingView = null;
	
	public DjMenuView(final RadioactiveActivity mainActivity, View baseView, ViewEventListener listener) {
		super(mainActivity, baseView, listener, false);

		final LayoutInflater inflater = LayoutInflater.from(mainActivity);
		// The loading view must exist before the config is applied below, since that step either
		// removes it or shows an error on it.
		this.loadingView = new ProgressView(mainActivity, inflater.inflate(R.layout.common_loading,
				(ViewGroup) findViewById(R.id.dj__loading)), this);
		
		this.screenImage = (ImageView) findViewById(R.id.dj__screen);
		this.titleImage = (ImageView) findViewById(R.id.dj__img_title);
		this.submenuList = (ListView) findViewById(R.id.dj_submenus);
		
		this.submenuList.setOnItemClickListener(new DjMenuItemClickListener(this));
		this.mainActivity.playerService.addCallback(this);
		onConfigUpdated(SonarSession.getInstance().stationInfo, true);
		
		initViewImages();
		
		((XMainActivity) mainActivity).setAdImage(this.screenImage);
	}
	
	@Override
	public final void onConfigUpdated(JSONObject config, boolean force) {
		super.onConfigUpdated(config, force);
		try {
			final JSONArray sources = config.optJSONArray("djs");
			// With no "djs" array the method returns here, and the finally block still shows the
			// download error while the loading view is up.
			if (sources == null)
				return;
			
			this.controllerId = "djs";
			final List<MenuItem2> itemList = new ArrayList<MenuItem2>();
			for (int i = 0, len = sources.length(); i < len; ++i) {
				// A bad entry is logged and skipped, so the remaining entries still become items.
				try {
					JSONObject item = sources.getJSONObject(i);
					if (item == null)
						break;
					// optString gives an empty string for a missing key, so an entry lacking a
					// field still yields an item.
					String id = item.optString("id");
					String title = item.optString("title");
					String srcUrl = item.optString("url");
					itemList.add(new MenuItem2(id, title, "", srcUrl, ""));
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
			
			final MenuItem2[] items = itemList.toArray(new MenuItem2[0]);
			if (items == null)
				return;

			submenuList.setAdapter(new SubmenuAdapter(mainActivity, items));
			submenuList.setVisibility(View.VISIBLE);
			// Removing and clearing the loading view marks success; the finally check then finds
			// null and shows no error.
			if (loadingView != null) {
				loadingView.deflate();
				loadingView = null;
			}
		} finally {
			// Still showing the loading view here means the list could not be built.
			if (loadingView != null) {
				loadingView.showMessage(getString(R.string.Stations__errDownloadConfig));
			}
		}
	}
	
	@Override
	public final void initViewImages() {
		titleImage.setImageDrawable(mainActivity.strings.getDrawable("maintitle_djs"));
	}
	
	@Override
	public final void onClick(final View view) {
		if (view == btn_viewClose)
			onCloseRequired();
	}
}
