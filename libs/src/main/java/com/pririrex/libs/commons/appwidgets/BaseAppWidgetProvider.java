package com.pririrex.libs.commons.appwidgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Base of the app-widget providers: a repeating alarm broadcasts to the provider's own class,
 * which then updates all its app widgets.
 */
public abstract class BaseAppWidgetProvider extends AppWidgetProvider {

    private static final String CLASSNAME = BaseAppWidgetProvider.class.getName();

    public static final String ACTION_UPDATE_ALL_APP_WIDGETS = CLASSNAME + ".UPDATE_ALL_APP_WIDGETS";

    /**
     * Updates every app widget of this provider.
     */
    protected abstract void onUpdateAllAppWidgets(Context context);

    public ComponentName getComponentName(Context context) {
        return new ComponentName(context, getClass());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_UPDATE_ALL_APP_WIDGETS.equals(intent.getAction()))
            onUpdateAllAppWidgets(context);
        else
            super.onReceive(context, intent);
    }

    private PendingIntent newUpdateAllAppWidgetsIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_UPDATE_ALL_APP_WIDGETS, null, context, getClass()), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Updates all app widgets after {@code interval} milliseconds, then every {@code interval};
     * replaces the schedule that was set. The alarm does not wake the device.
     */
    protected void scheduleToUpdateAllAppWidgets(Context context, long interval) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval, interval, newUpdateAllAppWidgetsIntent(context));
    }

    protected void cancelScheduleToUpdateAllAppWidgets(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(newUpdateAllAppWidgetsIntent(context));
    }
}
