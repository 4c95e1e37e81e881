/*
 * Handles uncaught exceptions by printing the stack trace, logging the message under the
 * "StationApp" tag, then calling Restarter.restartApp with the activity given at construction.
 */
package sg.vallavio.app.common;

import android.app.Activity;
import android.util.Log;

public final class CrashHandler
    implements Thread.UncaughtExceptionHandler {

    private final Activity activity;

    public CrashHandler( Activity activity ) {

        this.activity = activity;
    
    }

    @Override
    public final void uncaughtException( Thread thread, Throwable ex ) {

        ex.printStackTrace();
        Log.i("StationApp", 
                "Uncaught Exception - " + ex.getMessage());
    
        Restarter.restartApp( activity );
    
    }

}
