/*
 * Deferred task that asks the activity's player service to download the ads data from the URL the
 * application supplies.
 */
package sg.vallavio.app.common;

final class LoadSecondaryDataRunnable implements Runnable {
    final RadioactiveActivity activity;

    LoadSecondaryDataRunnable(RadioactiveActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void run() {
    	
        activity.playerService.downloadFile(RadioactiveApp.instance.getAdsUrl(), false);
    }

}
