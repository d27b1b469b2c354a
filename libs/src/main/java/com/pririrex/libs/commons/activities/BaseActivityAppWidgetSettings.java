package com.pririrex.libs.commons.activities;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import bratania.android.fad7.ActivityWithFragments;

/**
 * Base of the app-widget settings screens. It answers RESULT_CANCELED unless the screen finishes
 * with {@link #finishWithResultOk()}, as the host needs when it places an app widget.
 */
public class BaseActivityAppWidgetSettings extends ActivityWithFragments {

    /**
     * Builds the intent of a settings screen.
     */
    public static class IntentBuilder extends ActivityWithFragments.IntentBuilder {
        public IntentBuilder(@NonNull Context context, @NonNull Class<? extends BaseActivityAppWidgetSettings> activityClass) {
            super(context, activityClass);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setResult(RESULT_CANCELED);
        // Finishes at once for an invalid id.
        getAppWidgetId();
        super.onCreate(savedInstanceState);
    }

    /**
     * The app widget's id from the intent; the screen finishes when it is invalid.
     */
    protected int getAppWidgetId() {
        int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID && !isFinishing()) finish();
        return appWidgetId;
    }

    protected void finishWithResultOk() {
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getAppWidgetId()));
        finish();
    }

    protected void finishWithResultCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
