package com.pririrex.libs.commons.fragments;

import android.appwidget.AppWidgetManager;
import android.support.v4.app.Fragment;

/**
 * Base of the app-widget settings fragments, whose arguments hold the app widget's id.
 */
public class BaseAppWidgetSettingsFragment extends Fragment {

    /**
     * The app widget's id (int).
     */
    public static final String EXTRA_APP_WIDGET_ID = BaseAppWidgetSettingsFragment.class.getName() + ".APP_WIDGET_ID";

    protected int getAppWidgetId() {
        return getArguments() == null ? AppWidgetManager.INVALID_APPWIDGET_ID
                : getArguments().getInt(EXTRA_APP_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }
}
