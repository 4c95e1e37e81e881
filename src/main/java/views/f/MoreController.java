/*
 * Shows the "More" screen: a list of submenu entries built from the station config, covered by a
 * loading indicator until the list is ready. The constructor passes the session's station config
 * to onConfigUpdated, which builds MenuItem2 entries from the "more" block and sets a
 * SubmenuAdapter on the list. A successful build removes the indicator, and any early exit turns
 * it into an error message. MoreItemClickListener handles taps by reading that adapter back.
 */
package views.f;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.util.StringUtils;
import sg.vallavio.views.ads.ProgressView;
import sg.bravofen.R;
import sg.bravofen.SonarSession;
import sg.bravofen.XMainActivity;
import views.submenu.MenuItem2;
import views.submenu.SubmenuAdapter;

public final class MoreController extends BaseViewController {
	/**
	 * Package-visible so MoreItemClickListener can fetch the adapter and map a tapped position
	 * back to its MenuItem2.
	 */
	protected final ListView submenuList;
	public final ImageView screenImage;
	protected final ImageView titleImage;

	/**
	 * Non-null only until the menu is built: onConfigUpdated sets it to null once the adapter is
	 * in place, and its finally block takes a non-null value as the sign that the build failed.
	 */
	protected ProgressView loadingIndicator = null;
	
	public MoreController(RadioactiveActivity main, View container, ViewEventListener listener)
	{
		super(main, container, listener, false);
		final LayoutInflater inflater = LayoutInflater.from(mainActivity);
	
		// Created before onConfigUpdated is called below, because that call either deflates this
		// indicator or writes an error onto it.
		loadingIndicator = new ProgressView(mainActivity, inflater.inflate(R.layout.common_loading, (ViewGroup) findViewById(R.id.more__loading)), this);
		
		screenImage = (ImageView) findViewById(R.id.more__screen);
		titleImage = (ImageView) findViewById(R.id.more__img_title);
		submenuList = (ListView) findViewById(R.id.more__submenus);
		
		submenuList.setOnItemClickListener(new MoreItemClickListener(this));

		// Register button actions
		setOnClickListener(btn_viewClose);
		// Register player view for updates
		mainActivity.playerService.addCallback(this);
		
		// Starts init procedure
		onConfigUpdated(SonarSession.getInstance().stationInfo, true);
		initViewImages();
		
		// Load background ad image
		((XMainActivity) mainActivity).setAdImage(screenImage);
	}
	
	@Override
	public final void initViewImages()
	{
		titleImage.setImageDrawable(mainActivity.strings.getDrawable("maintitle_more"));
	}

	@Override
	public final void onConfigUpdated(JSONObject config, boolean updated)
	{
		super.onConfigUpdated(config, updated);
		try {
			// Every return before the adapter is set leaves loadingIndicator non-null, so the
			// finally block shows the config download error. This includes the return after a
			// JSONException on the first section.
			final JSONObject configData = config.optJSONObject("more");
			if(configData == null) return;

			this.controllerId = "more";
			final JSONArray sections = configData.optJSONArray("sections");
			if(sections == null) return;
			
			// Refer to first section only.
			ArrayList<MenuItem2> menu = new ArrayList<MenuItem2>();
			// Only the first section is read, and an empty sections array still gets an empty
			// adapter and clears the indicator. For items [{..., "img":"a.png"}, null, {...}], the
			// null entry is skipped, giving two menu entries and one downloadFile call.
			if(sections.length() > 0)
				try {
					JSONArray items = sections.getJSONObject(0).getJSONArray("items");
					for(int i = 0, size = items.length(); i < size; i++) {
						final JSONObject item = items.optJSONObject(i);
						if(item == null) {
							continue;
						}
						menu.add(MenuItem2.fromJson(item));

						String images = item.optString("img");
						if(StringUtils.isNullOrEmpty(images)) {
							continue;
						}
						mainActivity.playerService.downloadFile(images, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

			final MenuItem2[] submenus = menu.toArray(new MenuItem2[] {});

			if(submenus == null) return;
			submenuList.setAdapter(new SubmenuAdapter(mainActivity, submenus));

			if(loadingIndicator != null)
			{
				loadingIndicator.deflate();
				loadingIndicator = null;
			}

		} finally {
			if(loadingIndicator != null)
				loadingIndicator.showMessage(getString(R.string.Stations__errDownloadConfig));
		}
	}
}
