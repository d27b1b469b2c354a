/*
 * Battery widget provider that never draws itself but hands lists of widget IDs to the updater
 * service. Battery low and okay broadcasts, widget updates and option changes refresh widgets at
 * once. User-present, enable and update events also schedule a repeated refresh of all widgets,
 * which is cancelled when the last widget is removed. Deleting widgets queues content-provider
 * deletes of their stored settings. Any other broadcast goes to the base provider.
 */
package com.pririrex.libs.app_widgets.material_battery_widget.receivers;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.pririrex.libs.app_widgets.material_battery_widget.services.MaterialBatteryAppWidgetsUpdaterService;
import com.pririrex.libs.app_widgets.material_battery_widget.tools.AppWidgetsSettings;
import com.pririrex.libs.commons.appwidgets.BaseAppWidgetProvider;
import com.pririrex.libs.commons.services.CPOExecutor;

import bratania.android.simpleprovider.SimpleContract;
import bratania.android.simpleprovider.simplesettings.SimpleSettingsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the provider for the main App Widget.
 *
 */
public class CircleBatteryAppWidgetProvider extends BaseAppWidgetProvider {

    /**
     * 60000 ms, one minute, used as the delay for scheduled refreshes of all widgets.
     */
    private static final long APP_WIDGETS_UPDATE_INTERVAL = 60000l;

    @Override
    protected void onUpdateAllAppWidgets(Context context) {
        // Called by the base provider for scheduled refreshes; covers every widget of this
        // provider class.
        updateAllAppWidgets(context, false);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The constant is compared against the action, so a null action falls through to the base
        // provider.
        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            updateAllAppWidgets(context, true);
        } else if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
            updateAllAppWidgets(context, true);
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            /* Schedule to update app widgets in a short delay. */
            scheduleToUpdateAllAppWidgets(context, APP_WIDGETS_UPDATE_INTERVAL);
        } else super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        scheduleToUpdateAllAppWidgets(context, APP_WIDGETS_UPDATE_INTERVAL);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // The repeated refresh is rescheduled first, then the given IDs are refreshed immediately.
        scheduleToUpdateAllAppWidgets(context, APP_WIDGETS_UPDATE_INTERVAL);
        updateAllAppWidgets(context, appWidgetIds, true);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        updateAllAppWidgets(context, new int[]{appWidgetId}, true);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        /* Remove all settings of these widget */
        Uri appWidgetsSettingsContentUri = SimpleContract.getContentUri(context,
                AppWidgetsSettings.class, SimpleSettingsProvider.SimpleSettings.class);
        // All deletes go to the provider named by the settings content URI's authority, one
        // operation per deleted ID, in one batch that is scheduled rather than run on this thread.
        CPOExecutor.Builder deleteAppwidgetSettingsCpoBuilder = new CPOExecutor.Builder(context)
                .authority(appWidgetsSettingsContentUri.getAuthority());
        {
            List<ContentProviderOperation> operations = new ArrayList<>();
            for (int id : appWidgetIds) operations.add(AppWidgetsSettings.getDeleteCpo(context, id));
            deleteAppwidgetSettingsCpoBuilder.addOperations(operations);
        }
        deleteAppwidgetSettingsCpoBuilder.schedule();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        // onDisabled runs when the last widget of this provider is removed, so no scheduled
        // refresh is left running.
        cancelScheduleToUpdateAllAppWidgets(context);
    }

    /**
     * getClass() makes a subclass such as the __Alt provider query its own widget instances, not
     * this class's.
     */
    protected void updateAllAppWidgets(@NonNull Context context, boolean forceUpdate) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateAllAppWidgets(context,
                appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())),
                forceUpdate);
    }

    protected void updateAllAppWidgets(@NonNull Context context, @NonNull int[] appWidgetIds,
                                       boolean forceUpdate) {
        // A null or empty ID array returns without scheduling the updater service.
        if (appWidgetIds == null || appWidgetIds.length == 0)
            return;

        MaterialBatteryAppWidgetsUpdaterService.scheduleAppWidgetsUpdater(context, appWidgetIds);
    }
}
