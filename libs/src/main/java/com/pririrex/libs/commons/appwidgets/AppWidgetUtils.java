package com.pririrex.libs.commons.appwidgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppWidgetUtils {
    private static final String CLASSNAME = "com.pririrex.libs.commons.appwidgets.AppWidgetUtils";
    /**
     * Minimum size (dp) for a mobile cell
     */
    public static final float MIN_SIZE_1_CELL_DP = 40;
    /**
     * Minimum size (dp) for a portrait-mobile of 2 cells
     */
    public static final float MIN_SIZE_2_CELLS_DP = 110;
    /**
     * Minimum size (dp) for a portrait-mobile of 3 cells
     */
    public static final float MIN_SIZE_3_CELLS_DP = 180;
    /**
     * Minimum size (dp) for a portrait-mobile of 4 cells
     */
    public static final float MIN_SIZE_4_CELLS_DP = 250;
    public static final String METHOD_NAME_setAlpha = "setAlpha";
    public static final String METHOD_NAME_setBackgroundColor = "setBackgroundColor";
    public static final String METHOD_NAME_setBackgroundResource = "setBackgroundResource";
    public static final String METHOD_NAME_setColorFilter = "setColorFilter";
    public static final String METHOD_NAME_setImageAlpha = "setImageAlpha";

    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private AppWidgetUtils() {
    }

    /**
     * Gets all App-widget IDs of some specified classes of app widget providers.
     */
    public static final List<Integer> getAppWidgetIds(Context context, Class<? extends AppWidgetProvider>... appWidgetProviders) {
        List<Integer> result = new ArrayList<>();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // IDs are appended in provider order and are not de-duplicated. An empty provider array
        // gives an empty list, and a null array throws NullPointerException.
        for (Class<? extends AppWidgetProvider> cls : appWidgetProviders) {
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, cls));
            // A provider with no ID array is skipped rather than failing the whole lookup.
            if (ids == null)
                continue;
            for (int appWidgetId : ids)
                result.add(appWidgetId);
        }
        return result;
    }

    /**
     * Gets all App-widget IDs of some specified classes of app widget providers, as an array.
     *
     * @see #getAppWidgetIds(Context, Class[])
     */
    public static final int[] getAppWidgetIdsAsArray(Context context, Class<? extends AppWidgetProvider>... appWidgetProviders) {
        List<Integer> ids = getAppWidgetIds(context, appWidgetProviders);
        // Unboxes into an array of the same size. For example, providers with IDs [3, 7] and [9]
        // give {3, 7, 9}.
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = ids.get(i);
        return result;
    }
}
