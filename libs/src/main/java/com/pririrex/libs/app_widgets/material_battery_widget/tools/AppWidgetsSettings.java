package com.pririrex.libs.app_widgets.material_battery_widget.tools;

import android.content.ContentProviderOperation;
import android.content.Context;

import bratania.android.simpleprovider.simplesettings.SimpleSettingsProvider;

/**
 * The battery app widgets' settings, keyed {@code <app widget id>.<name>}.
 */
public class AppWidgetsSettings extends SimpleSettingsProvider {

    private static final String SHOW_PERCENTAGE = ".show_percentage";

    /**
     * Whether the app widget shows the percentage as text; it does by default.
     */
    public static boolean isShowPercentage(Context context, int appWidgetId) {
        String value = getValue(context, AppWidgetsSettings.class, appWidgetId + SHOW_PERCENTAGE);
        return value == null || Boolean.parseBoolean(value);
    }

    public static void setShowPercentage(Context context, int appWidgetId, boolean showPercentage) {
        setValue(context, AppWidgetsSettings.class, appWidgetId + SHOW_PERCENTAGE, Boolean.toString(showPercentage));
    }

    /**
     * The operation that deletes every setting of an app widget.
     */
    public static ContentProviderOperation getDeleteCpo(Context context, int appWidgetId) {
        return newDeleteCpo(context, AppWidgetsSettings.class, appWidgetId + ".");
    }
}
