/*
 * Redraws battery home-screen widgets as a scheduled job. scheduleAppWidgetsUpdater queues a job
 * for this service with a list of widget ids. onStartJob reads those ids back, reads the battery
 * level once, and pushes a freshly built RemoteViews to each widget. newViews picks colours by the
 * widget's alternate flag, shows or hides the percentage text per AppWidgetsSettings, and makes a
 * tap open that widget's settings screen. drawCircle renders the ring bitmap.
 */
package com.pririrex.libs.app_widgets.material_battery_widget.services;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.pririrex.libs.app_widgets.material_battery_widget.R;
import com.pririrex.libs.app_widgets.material_battery_widget.activities.ActivityAppWidgetSettings;
import com.pririrex.libs.app_widgets.material_battery_widget.tools.AppWidgetsSettings;
import com.pririrex.libs.commons.appwidgets.AppWidgetUtils;
import com.pririrex.libs.commons.services.JobSchedulerService;
import com.pririrex.libs.commons.utils.CommonSettings;

/**
 * Draws the battery app widgets: the battery level as a circle, and as text when the app widget's
 * setting says so, in the alternate look for an alternate provider's app widget.
 */
public class MaterialBatteryAppWidgetsUpdaterService extends JobService {

    /**
     * The ring bitmap is 192 by 192 pixels with a 20 pixel stroke.
     */
    private static final int CIRCLE_SIZE = 192;
    private static final float CIRCLE_STROKE = 20;

    /**
     * onStartJob expects these ids back in the job's extras under
     * JobSchedulerService.EXTRA_APP_WIDGET_IDS.
     */
    public static void scheduleAppWidgetsUpdater(Context context, int[] appWidgetIds) {
        new JobSchedulerService.Builder(context, MaterialBatteryAppWidgetsUpdaterService.class)
                .appWidgetIds(appWidgetIds)
                .schedule();
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        int[] appWidgetIds = job.getExtras().getIntArray(JobSchedulerService.EXTRA_APP_WIDGET_IDS);
        // Without ids there is nothing to draw, so the job ends at once.
        if (appWidgetIds == null) return false;

        // The battery state is a sticky broadcast; -1 when unknown.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing or negative level gives -1, and so does a null broadcast. Otherwise level
        // times 100 over scale gives the percentage, for example level 45 with scale 50 gives 90.
        // Math.max keeps a zero scale from dividing by zero.
        int level = battery == null || battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) < 0 ? -1
                : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // The same level is drawn into every listed widget.
        for (int appWidgetId : appWidgetIds)
            appWidgetManager.updateAppWidget(appWidgetId, newViews(appWidgetId, level));
        // false tells the job dispatcher the work is finished and nothing is left running.
        return false;
    }

    private RemoteViews newViews(int appWidgetId, int level) {
        // The flag chooses between the normal and the alternate background, ring and text colours.
        boolean alternate = CommonSettings.isAppWidgetAlternate(appWidgetId);
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.mbw_31f102d8__app_widget);
        views.setInt(R.id.mbw_31f102d8__root, AppWidgetUtils.METHOD_NAME_setBackgroundColor, ContextCompat.getColor(this,
                alternate ? R.color.mbw_31f102d8__background__alt : R.color.mbw_31f102d8__background));
        views.setImageViewBitmap(R.id.mbw_31f102d8__image__circle, drawCircle(level, ContextCompat.getColor(this,
                alternate ? R.color.mbw_31f102d8__circle__alt : R.color.mbw_31f102d8__circle)));
        // -1 shows the unknown text instead of a number.
        views.setTextViewText(R.id.mbw_31f102d8__text__percentage,
                level < 0 ? getString(R.string.mbw_31f102d8__unknown) : getString(R.string.mbw_31f102d8__percentage, level));
        views.setTextColor(R.id.mbw_31f102d8__text__percentage, ContextCompat.getColor(this,
                alternate ? R.color.mbw_31f102d8__text__alt : R.color.mbw_31f102d8__text));
        // GONE removes the text from the layout rather than leaving a blank gap.
        views.setViewVisibility(R.id.mbw_31f102d8__text__percentage,
                AppWidgetsSettings.isShowPercentage(this, appWidgetId) ? View.VISIBLE : View.GONE);
        // Tapping anywhere on the widget opens the settings activity for this widget id.
        views.setOnClickPendingIntent(R.id.mbw_31f102d8__root, PendingIntent.getActivity(this, 0,
                ActivityAppWidgetSettings.IntentBuilder.newAppWidgetUpdater(this, appWidgetId).build(), 0));
        return views;
    }

    /**
     * A faint ring with the level's part drawn over it, clockwise from the top.
     */
    private static Bitmap drawCircle(int level, int color) {
        Bitmap bitmap = Bitmap.createBitmap(CIRCLE_SIZE, CIRCLE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CIRCLE_STROKE);
        // The oval is inset by half the stroke, here 10 to 182, so the stroke's outer edge stays
        // inside the bitmap.
        RectF oval = new RectF(CIRCLE_STROKE / 2, CIRCLE_STROKE / 2, CIRCLE_SIZE - CIRCLE_STROKE / 2, CIRCLE_SIZE - CIRCLE_STROKE / 2);
        paint.setColor(color);
        // The full faint ring is drawn first at alpha 64, about a quarter opacity, under the level
        // arc.
        paint.setAlpha(64);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setAlpha(255);
        // The arc starts at -90 degrees, which is the top. The sweep is 360 times level over 100,
        // so 75 gives 270 degrees. An unknown level of -1 becomes a zero sweep, leaving only the
        // faint ring.
        canvas.drawArc(oval, -90, 360f * Math.max(level, 0) / 100, false, paint);
        return bitmap;
    }
}
