/*
 * Chart screen under a title bar. It builds the chart URL from a template, loads it through
 * ChartLoadTask, lists the entries with ChartAdapter and redraws rows as their cover downloads
 * finish. A loading view is shown from construction until the first successful load, then deflated
 * and dropped, so later errors only show a message while it still exists. Refresh starts a new
 * load and spins the refresh button, and isRefreshing blocks overlapping refreshes until the spin
 * ends.
 */
package views.chart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ListView;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import sg.vallavio.app.common.AppSession;
import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.util.NetworkResponse;
import sg.vallavio.util.ResponseListener;
import sg.vallavio.views.ads.ProgressView;
import sg.bravofen.R;
import views.submenu.SubmenuItem;
import views.submenu.VideoTitleBarView;

public final class ChartView extends VideoTitleBarView implements ResponseListener {
        
    protected String urlTemplate;
    protected final ListView listView;
    
    protected ProgressView loadingView = null; 
    /**
     * Keys of the current chart entries; stays null until a load succeeds.
     */
    protected HashSet loadedKeys = null;
    
    /**
     * Substitutes the session's station for STATIONID and the literal per_total for DISPLAYPARAM,
     * replacing every occurrence of each.
     */
    protected static String buildUrl(String baseUrl) {
        return baseUrl
            .replace("STATIONID", AppSession.getInstance().getStationOrDefault(false))
            .replace("DISPLAYPARAM", "per_total");
    }
    
	public ChartView(RadioactiveActivity activity, View view,
			ViewEventListener listener, SubmenuItem submenuItem,
			String chartURL) {
		super(activity, view, listener, submenuItem);
		urlTemplate = chartURL;
		LayoutInflater inflater = LayoutInflater.from(mainActivity);
		 loadingView = new ProgressView(mainActivity, inflater.inflate(R.layout.common_loading, (ViewGroup)findViewById(R.id.chart__loading)), this);		   
		 loadingView.setVisibility(View.VISIBLE);
		listView = (ListView)findViewById(R.id.chart_items);
		// Registering for service callbacks is what lets the download-completed hook below redraw
		// rows.
		mainActivity.playerService.addCallback(this);
		this.initViewImages();
		// Started after listView is assigned, because the result handler writes to it.
		loadChart();
	}
	
    
    @Override
    public final void RadioactiveService__onFileDownloadOperationCompleted(String key, boolean failed) {
        super.RadioactiveService__onFileDownloadOperationCompleted(key, failed);
        // Only downloads of listed keys that succeeded redraw rows, so they show the fetched
        // cover.
        if (!failed && (loadedKeys != null) && loadedKeys.contains(key)) {
            listView.invalidateViews();
        }
    }
	
	/**
	 * Each call starts a new task and earlier ones are not cancelled, so the task that finishes
	 * last sets the adapter.
	 */
	public final void loadChart() {
        ChartLoadTask task = new ChartLoadTask(this);
        task.execute(new String[] { buildUrl(urlTemplate) });
	}

	@Override
	public final void onResult(NetworkResponse response) {
        if (response.isSuccessful()) {
            List<ChartItem> items = ChartItem.parseItems(response.getBody());
            loadedKeys = new HashSet();
            
            Iterator<ChartItem> it = items.iterator();
            while (it.hasNext()) {
                ChartItem item = it.next();
                loadedKeys.add(item.key);
                mainActivity.playerService.downloadFile(item.key, true);
            }
            
            ChartAdapter adapter = new ChartAdapter(mainActivity, items.toArray(new ChartItem[0]));
            listView.setAdapter(adapter);
            if (loadingView != null) {
                loadingView.deflate();
                loadingView = null;
            }
        }
        else if (loadingView != null) {
            loadingView.showMessage(getParameterizedString(R.string.Web__LoadingError, "Unable to retrieve chart information."));
        }
    }
	
	@Override
	public final void onRefresh() {
		// The rotation runs 500 ms with 3 repeats, which is 4 turns or about 2 s, and further
		// refreshes are ignored during it.
		if (!isRefreshing) {
		    Toast.makeText(mainActivity, "Refreshing...", Toast.LENGTH_SHORT).show();
			isRefreshing = true;
			loadChart();
			// Pivots at 55% of the button's width and 45% of its height, turning from 359 down to
			// 0 degrees, which is counterclockwise.
			RotateAnimation rotate = new RotateAnimation(359.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.55f, Animation.RELATIVE_TO_SELF, 0.45f);
			rotate.setAnimationListener(new ChartRefreshListener(this));
			rotate.setDuration(500L);
			rotate.setRepeatCount(3);
			rotate.setInterpolator(new LinearInterpolator());
			btn_viewRefresh.startAnimation(rotate);
		}
	}
}
