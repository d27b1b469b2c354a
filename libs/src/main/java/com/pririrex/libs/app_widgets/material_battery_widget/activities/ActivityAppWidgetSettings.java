/*
 * Configuration screen for one battery widget. Before the base activity is created, onCreate fills
 * in the intent builder with the layout and the settings fragment, passing the widget ID to the
 * fragment. It then titles the window with the widget's label and applies a theme chosen from the
 * widget's provider info. The OK button commits the fragment's settings for that widget, schedules
 * the updater service for it, and finishes with an OK result; cancel finishes with a cancelled
 * result. IntentBuilder makes configure intents whose data URI embeds the widget ID.
 */
package com.pririrex.libs.app_widgets.material_battery_widget.activities;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.pririrex.libs.app_widgets.material_battery_widget.R;
import com.pririrex.libs.app_widgets.material_battery_widget.fragments.AppWidgetSettingsFragment;
import com.pririrex.libs.app_widgets.material_battery_widget.services.MaterialBatteryAppWidgetsUpdaterService;
import com.pririrex.libs.app_widgets.material_battery_widget.tools.AppWidgetTheme;
import com.pririrex.libs.commons.activities.BaseActivityAppWidgetSettings;
import com.pririrex.libs.commons.fragments.BaseAppWidgetSettingsFragment;

/**
 * Activity to configure app widget settings.
 *
 */
public class ActivityAppWidgetSettings extends BaseActivityAppWidgetSettings {

    private static final String CLASSNAME = ActivityAppWidgetSettings.class.getName();

    public static class IntentBuilder extends BaseActivityAppWidgetSettings.IntentBuilder {

        /**
         * Besides the ID extra, the ID is also put in the data URI, which is DUMMY_URI plus the
         * configure action and the ID as path segments; for ID 7 the last segment is "7". Intents
         * for different widgets therefore differ in data and do not compare equal under
         * Intent.filterEquals, so pending intents for them are not merged.
         */
        public static IntentBuilder newAppWidgetUpdater(final @NonNull Context context, final int appWidgetId) {
            return new IntentBuilder(context) {
                @Override
                @NonNull
                public Intent build() {
                    return super.build()
                            .setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                            .setData(DUMMY_URI.buildUpon()
                                    .appendPath(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                                    .appendPath(Integer.toString(appWidgetId))
                                    .build());

                }
            };
        }

        /**
         * Constructor.
         *
         * @param context context.
         */
        private IntentBuilder(@NonNull Context context) {
            // Private, so instances come only from the anonymous subclass in newAppWidgetUpdater;
            // every intent it builds targets this activity.
            super(context, ActivityAppWidgetSettings.class);
        }

    }// IntentBuilder

    /**
     * Has only an authority, set to this class's name, and serves as the base that
     * newAppWidgetUpdater extends with per-widget path segments.
     */
    private static final Uri DUMMY_URI = new Uri.Builder().authority(CLASSNAME).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /////////////////
        // SET NEW ARGUMENTS
        Bundle newArgs = new Bundle();
        // These are assigned ahead of super.onCreate(), so the layout and fragment, with the
        // widget ID in its arguments, are in place before base setup runs.
        newArgs.putInt(BaseAppWidgetSettingsFragment.EXTRA_APP_WIDGET_ID, getAppWidgetId());
        assignIntentBuilder()
                .setLayoutId(R.layout.mbw_31f102d8__activity__app_widget_settings)
                .setFragment(AppWidgetSettingsFragment.class, newArgs);
        /////////////////

        super.onCreate(savedInstanceState);
        // If the activity is already finishing after base setup, the title, theme and buttons are
        // left untouched.
        if (isFinishing())
            return;

        AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(getAppWidgetId());
        // getAppWidgetInfo returns null for an ID that is no longer bound, and then the default
        // title stays; the null info is still passed to AppWidgetTheme below.
        if (appWidgetInfo != null) /* Appwidget is not deleted */ {
            // loadLabel is used from API 21 on; older releases read the label field directly.
            if (Build.VERSION.SDK_INT >= 21)
                setTitle(appWidgetInfo.loadLabel(getPackageManager()));
            else
                setTitle(appWidgetInfo.label);
        }

        /* Apply style */
        getTheme().applyStyle(AppWidgetTheme.getInstance(this, appWidgetInfo).themeStyle, true);

        // Both buttons share one listener, which tells them apart by view ID.
        for (int id : new int[]{
                R.id.mbw_31f102d8__button__cancel,
                R.id.mbw_31f102d8__button__ok
        }) findViewById(id).setOnClickListener(mButtonsOnClickListener);
    }

    private final View.OnClickListener mButtonsOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            int appWidgetId = getAppWidgetId();
            if (id == R.id.mbw_31f102d8__button__ok) {
                // Settings are committed before the updater is scheduled, so the update sees the
                // new values; the activity then finishes with an OK result.
                AppWidgetSettingsFragment.commitSettings(ActivityAppWidgetSettings.this, appWidgetId);
                MaterialBatteryAppWidgetsUpdaterService.scheduleAppWidgetsUpdater(ActivityAppWidgetSettings.this, new int[]{appWidgetId});
                finishWithResultOk();
            } else if (id == R.id.mbw_31f102d8__button__cancel)
                finishWithResultCancelled();
        }
    };
}
