/*
 * Deferred task that asks the activity's player service to download the app configuration from the
 * URL the application supplies.
 */
package sg.vallavio.app.common;

final class LoadPrimaryDataRunnable implements Runnable {
    final RadioactiveActivity activity;

    LoadPrimaryDataRunnable(RadioactiveActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void run() {
        activity.playerService.downloadFile(RadioactiveApp.instance.getConfigUrl(), false);
    }

}
