/*
 * Variant widget provider that marks each widget it updates as alternate in CommonSettings and
 * then hands the update to WeatherAppWidgetProvider. Because the marking runs first, the flag is
 * already set when the base class schedules the updater.
 */
package com.pririrex.libs.app_widgets.weather.receivers;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.pririrex.libs.commons.utils.CommonSettings;

@SuppressWarnings("unused")
public class WeatherAppWidgetProvider__Alt extends WeatherAppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds)
            CommonSettings.setAppWidgetAlternate(id, true);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    protected void onUpdateAllAppWidgets(Context context, int[] appWidgetIds) {
        // A null or empty id array skips the marking, but the call is still passed to the base
        // class.
        if (appWidgetIds != null && appWidgetIds.length > 0)
            for (int id : appWidgetIds)
                CommonSettings.setAppWidgetAlternate(id, true);
        super.onUpdateAllAppWidgets(context, appWidgetIds);
    }
}
