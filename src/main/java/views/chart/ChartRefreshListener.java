/*
 * Clears the chart view's refreshing flag when the refresh-button spin ends, which lets onRefresh
 * start another reload.
 */
package views.chart;

import android.view.animation.Animation;

final class ChartRefreshListener implements Animation.AnimationListener {
	final ChartView owner;

	ChartRefreshListener(ChartView chartView) {
		owner = chartView;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (owner.isRefreshing) {
			owner.isRefreshing = false;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
