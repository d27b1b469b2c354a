package com.pririrex.libs.app_widgets.material_battery_widget.tools;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import com.pririrex.libs.app_widgets.material_battery_widget.R;
import com.pririrex.libs.app_widgets.material_battery_widget.receivers.CircleBatteryAppWidgetProvider__Alt;

/**
 * The look of a battery app widget: the alternate provider's widgets have the alternate one.
 */
public final class AppWidgetTheme {

    @StyleRes
    public final int themeStyle;

    private AppWidgetTheme(@StyleRes int themeStyle) {
        this.themeStyle = themeStyle;
    }

    /**
     * @param appWidgetInfo the app widget's provider info, or null for an unknown app widget.
     */
    public static AppWidgetTheme getInstance(Context context, @Nullable AppWidgetProviderInfo appWidgetInfo) {
        boolean alternate = appWidgetInfo != null
                && CircleBatteryAppWidgetProvider__Alt.class.getName().equals(appWidgetInfo.provider.getClassName());
        return new AppWidgetTheme(alternate ? R.style.mbw_31f102d8__Theme_AppWidget_Alt : R.style.mbw_31f102d8__Theme_AppWidget);
    }
}
