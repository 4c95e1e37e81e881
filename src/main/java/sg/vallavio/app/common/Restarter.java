/*
 * Restarts the app. restartApp schedules a broadcast to this receiver two seconds ahead, then
 * kills the current process; onReceive then launches the main activity in a new task.
 */
package sg.vallavio.app.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.util.Calendar;

/**
 * The Class Restarter.
 */
public class Restarter extends BroadcastReceiver {

	/**
	 * Restart app.
	 * 
	 * @param activity
	 *            the activity
	 */
	public static void restartApp(Activity activity) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, 2);
		// A fixed request code with FLAG_UPDATE_CURRENT reuses one pending broadcast, so repeated
		// calls replace the alarm.
		PendingIntent pi = PendingIntent.getBroadcast(activity, 192837, new Intent(activity, Restarter.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, c.getTimeInMillis(), pi);
		// exit
		Process.killProcess(Process.myPid());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			// If the application context is not a RadioactiveApp, the cast fails and is only
			// logged.
			Intent i = new Intent(context, ((RadioactiveApp) context.getApplicationContext()).getMainActivityClass());
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
