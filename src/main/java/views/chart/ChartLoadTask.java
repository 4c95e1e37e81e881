/*
 * Fetches chart data off the UI thread and then fills the owning ChartView on the UI thread. On
 * success it records each entry key, queues a cover download per key, installs a new adapter and
 * removes the loading indicator. On failure it leaves the list alone and shows an error in the
 * loading view if one still exists.
 */
package views.chart;

import android.os.AsyncTask;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import sg.vallavio.util.Downloader;
import sg.vallavio.util.NetworkResponse;
import sg.bravofen.R;

final class ChartLoadTask extends AsyncTask {

    private final ChartView owner;
    
    ChartLoadTask(ChartView chartView) {
        owner = chartView;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Only the first parameter is used; with none, a NetworkResponse built from -1 is returned
        // without any network call.
        final String[] paramArray = (String[])params;
        return (paramArray.length > 0) ? 
                Downloader.fetch(ChartView.buildUrl(paramArray[0]), false) :  
                new NetworkResponse(-1);
    }

    @Override    
    protected final void onPostExecute(Object result) {
        NetworkResponse response = (NetworkResponse)result;
        if (response.isSuccessful()) {
            List<ChartItem> items = ChartItem.parseItems(response.getBody());
            // The set is replaced rather than cleared, so ChartView's download callback matches
            // only keys from the latest chart.
            owner.loadedKeys = new HashSet();
            
            Iterator<ChartItem> it = items.iterator();
            while (it.hasNext()) {
                ChartItem item = it.next();
                owner.loadedKeys.add(item.key);
                owner.mainActivity.playerService.downloadFile(item.key, true);
            }
            
            ChartAdapter adapter = new ChartAdapter(owner.mainActivity, items.toArray(new ChartItem[0]));
            owner.listView.setAdapter(adapter);
            adapter.refreshData();
            owner.listView.invalidateViews();
            if (owner.loadingView != null) {
                owner.loadingView.deflate();
                owner.loadingView = null;
            }
        }
        else if (owner.loadingView != null) {
            owner.loadingView.showMessage(owner.getParameterizedString(R.string.Web__LoadingError, "Unable to retrieve chart information."));
        }
    }
}
