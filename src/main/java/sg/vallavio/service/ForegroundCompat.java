/*
 * Lets a Service enter and leave foreground mode at any platform level. The static initializer
 * looks up the Service methods once by reflection. Each call then uses the newer
 * startForeground/stopForeground pair when present and falls back to the older setForeground. On
 * the fallback path the class posts or cancels the status-bar notification itself through
 * NotificationManager, under the same id startForeground would use. If neither method exists, both
 * wrappers do nothing. The sdkInt constant holds the platform level.
 */
package sg.vallavio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sg.vallavio.app.common.DrawableKey;
import sg.vallavio.app.common.RadioactiveApp;

public final class ForegroundCompat {
    @SuppressWarnings("unchecked")
    private static Method startForegroundMethod;
    @SuppressWarnings("unchecked")
    private static Method stopForegroundMethod;
    @SuppressWarnings("unchecked")
    private static Method setForegroundMethod;

    public static final int sdkInt = getSdkInt();

    private static int getSdkInt() {
        // The string SDK field is parsed first as the fallback, so if SDK_INT can't be found or
        // read, this parsed value is returned.
        int sdk = Integer.parseInt(Build.VERSION.SDK);
        try {
            final Field sdkIntField = Build.VERSION.class.getDeclaredField("SDK_INT");
            // SDK_INT is a static field, so null is passed as the receiver.
            sdk = sdkIntField.getInt(null);
        } catch (final SecurityException e) {
        } catch (final NoSuchFieldException e) {
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
        return sdk;
    }

    static {
        // Each lookup leaves its field null when the method is missing, and the wrappers test
        // these fields to pick a path.
        try {
            ForegroundCompat.startForegroundMethod =
                    Service.class.getMethod("startForeground", int.class, Notification.class);
        } catch (final NoSuchMethodException e) {
            // Running on an older platform.
            ForegroundCompat.startForegroundMethod = null;
        }
        try {
            ForegroundCompat.stopForegroundMethod = Service.class.getMethod("stopForeground", boolean.class);
        } catch (final NoSuchMethodException e) {
            ForegroundCompat.stopForegroundMethod = null;
        }

        try {
            ForegroundCompat.setForegroundMethod = Service.class.getMethod("setForeground", boolean.class);
        } catch (final NoSuchMethodException e) {
            ForegroundCompat.setForegroundMethod = null;
        }
    }

    /**
     * This is a wrapper around the new stopForeground method, using the older APIs if it is not
     * present.
     */
    public static void stopForeground(final Service service) {
        if (ForegroundCompat.stopForegroundMethod != null) {

            try {
                // The argument true also removes the notification; reflective failures are caught
                // and ignored, leaving the service as it was.
                ForegroundCompat.stopForegroundMethod.invoke(service, true);
            } catch (final IllegalArgumentException e) {
            } catch (final IllegalAccessException e) {
            } catch (final InvocationTargetException e) {
            }

        } else if (ForegroundCompat.setForegroundMethod != null) {
            try {
                ForegroundCompat.setForegroundMethod.invoke(service, false);
            } catch (final IllegalArgumentException e) {
            } catch (final IllegalAccessException e) {
            } catch (final InvocationTargetException e) {
            }

            // The older API has no notification handling, so the notification posted by the
            // startForeground fallback is cancelled here by the shared id.
            final NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(RadioactiveApp.instance.getDrawableResId(DrawableKey.serviceNotifyId));
        }
    }

    /**
     * This is a wrapper around the new startForeground method, using the older APIs if it is not
     * present.
     */
    public static void startForeground(final Service service, final Notification notification) {
        if (ForegroundCompat.startForegroundMethod != null) {

            try {
                // The notification id is the resource id looked up for serviceNotifyId, the same
                // value the fallback path and stopForeground use.
                ForegroundCompat.startForegroundMethod.invoke(service,
                        RadioactiveApp.instance.getDrawableResId(DrawableKey.serviceNotifyId), notification);
            } catch (final IllegalArgumentException e) {
            } catch (final IllegalAccessException e) {
            } catch (final InvocationTargetException e) {
            }

        } else if (ForegroundCompat.setForegroundMethod != null) {
            // Weird: it turns on foreground service, but does not say
            // anything about the status bar notification.
            try {
                ForegroundCompat.setForegroundMethod.invoke(service, true);
            } catch (final IllegalArgumentException e) {
            } catch (final IllegalAccessException e) {
            } catch (final InvocationTargetException e) {
            }

            // Make sure the notification is visible.
            final NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(RadioactiveApp.instance.getDrawableResId(DrawableKey.serviceNotifyId), notification);
        }
    }
}
