/*
 * Variant provider that marks each of its widget IDs as an alternate widget in CommonSettings
 * before handing them to the parent provider. onUpdate marks the IDs and then calls the parent's
 * onUpdate, which reaches the overridden updateAllAppWidgets, so every refresh path sets the flag
 * again first.
 */
package com.pririrex.libs.app_widgets.material_battery_widget.receivers;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.support.annotation.NonNull;

import com.pririrex.libs.commons.utils.CommonSettings;

/**
 * @see CircleBatteryAppWidgetProvider
 */
public class CircleBatteryAppWidgetProvider__Alt extends CircleBatteryAppWidgetProvider {


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds)
            CommonSettings.setAppWidgetAlternate(id, true);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    protected void updateAllAppWidgets(@NonNull Context context, @NonNull int[] appWidgetIds,
                                       boolean forceUpdate) {
        // The flag is set for each ID before the parent passes the IDs to the updater service.
        if (appWidgetIds.length > 0)
            for (int id : appWidgetIds) CommonSettings.setAppWidgetAlternate(id, true);

        super.updateAllAppWidgets(context, appWidgetIds, forceUpdate);
    }

}
