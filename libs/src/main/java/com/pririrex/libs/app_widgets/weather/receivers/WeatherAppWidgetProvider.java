package com.pririrex.libs.app_widgets.weather.receivers;

import android.appwidget.AppWidgetManager;
import android.content.ContentProviderOperation;
import android.content.Context;

import com.pririrex.libs.app_widgets.weather.services.WeatherAppWidgetsUpdaterService;
import com.pririrex.libs.app_widgets.weather.utils.LibSettings;
import com.pririrex.libs.commons.appwidgets.BaseAppWidgetProvider;
import com.pririrex.libs.commons.services.CPOExecutor;

import bratania.android.simpleprovider.SimpleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes weather widgets every 30 minutes while at least one instance exists.
 */
public class WeatherAppWidgetProvider extends BaseAppWidgetProvider {

    /**
     * 30 minutes.
     */
    private static final long APP_WIDGETS_UPDATE_INTERVAL = 30 * 60 * 1000L;

    /**
     * Deletes app-widget settings.
     *
     * @param context
     *         the context.
     * @param appWidgetIds
     *         list of app widget ids.
     */
    public static void deleteAppWidgetSettings(Context context, int... appWidgetIds) {
        // All deletions go to CPOExecutor as one batch. No ids gives an empty batch.
        final String authority = SimpleProvider.getAuthorities(context, LibSettings.class);
        List<ContentProviderOperation> cpos = new ArrayList<>();
        for (int id : appWidgetIds)
            cpos.add(LibSettings.AppWidgets.getCpoToDeleteSettings(context, id));
        new CPOExecutor.Builder(context).authority(authority).addOperations(cpos).schedule();
    }

    @Override
    protected void onUpdateAllAppWidgets(Context context) {
        // Covers every widget id currently bound to this provider's component.
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(getComponentName(context));
        onUpdateAllAppWidgets(context, appWidgetIds);
    }

    /**
     * Actual work to be done when updating all app widgets.
     * <p/>
     * The purpose of this being a separate method is in order to separate from other things so that
     * inherited class can customize it.
     *
     * @param context
     *         the context.
     * @param appWidgetIds
     *         list of app widget ids that want to be updated.
     */
    protected void onUpdateAllAppWidgets(Context context, int[] appWidgetIds) {
        WeatherAppWidgetsUpdaterService.scheduleAppWidgetsUpdater(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // onEnabled runs when the first instance is added, and onDisabled, which cancels this
        // schedule, runs when the last is removed.
        scheduleToUpdateAllAppWidgets(context, APP_WIDGETS_UPDATE_INTERVAL);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Only the ids passed in are updated here, not all widgets.
        WeatherAppWidgetsUpdaterService.scheduleAppWidgetsUpdater(context, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Settings rows of removed widgets would otherwise remain.
        deleteAppWidgetSettings(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        cancelScheduleToUpdateAllAppWidgets(context);
    }
}
