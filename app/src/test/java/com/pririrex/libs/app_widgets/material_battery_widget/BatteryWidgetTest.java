/*
 * Exercises the circle battery widget from the host's side under Robolectric. Widgets are created
 * through the shadow AppWidgetManager, and battery levels arrive as sticky broadcasts. The updater
 * service is run by hand through TestSupport.runService, so its remote views land in the shadow's
 * views, where the checks read them. Broadcasts to the provider are addressed to it by class, and
 * the main looper is idled so they are delivered before any check. Settings go through
 * AppWidgetsSettings, and a deletion is checked only after the CPOExecutor service has been run.
 */
package com.pririrex.libs.app_widgets.material_battery_widget;

import static com.pririrex.TestSupport.runService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.pririrex.libs.app_widgets.material_battery_widget.activities.ActivityAppWidgetSettings;
import com.pririrex.libs.app_widgets.material_battery_widget.receivers.CircleBatteryAppWidgetProvider;
import com.pririrex.libs.app_widgets.material_battery_widget.receivers.CircleBatteryAppWidgetProvider__Alt;
import com.pririrex.libs.app_widgets.material_battery_widget.services.MaterialBatteryAppWidgetsUpdaterService;
import com.pririrex.libs.app_widgets.material_battery_widget.tools.AppWidgetsSettings;
import com.pririrex.libs.commons.services.CPOExecutor;
import com.pririrex.libs.commons.services.JobSchedulerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import bratania.android.simpleprovider.SimpleContract;
import bratania.android.simpleprovider.simplesettings.SimpleSettingsProvider;

/**
 * The circle battery widget and its settings screen, as the host calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryWidgetTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager mAppWidgets = shadowOf(AppWidgetManager.getInstance(mApp));

    private void setBattery(int level) {
        // The scale is fixed at 100, so the level given is the percentage itself: 42 is shown as
        // 42%.
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private int addWidget(Class<? extends CircleBatteryAppWidgetProvider> provider) throws InterruptedException {
        // The widget is created with the shared layout, then the updater run fills in the battery
        // views that the checks read.
        int appWidgetId = mAppWidgets.createWidget(provider, R.layout.mbw_31f102d8__app_widget);
        runUpdater();
        return appWidgetId;
    }

    private void runUpdater() throws InterruptedException {
        // A new service instance is built for each run, and runService feeds it the start intents
        // queued so far until it stops itself.
        runService(Robolectric.buildService(MaterialBatteryAppWidgetsUpdaterService.class).create());
    }

    private TextView percentage(int appWidgetId) {
        return (TextView) mAppWidgets.getViewFor(appWidgetId).findViewById(R.id.mbw_31f102d8__text__percentage);
    }

    private int backgroundColor(int appWidgetId) {
        // The cast assumes that the root background of the widget is a plain color.
        return ((ColorDrawable) mAppWidgets.getViewFor(appWidgetId).getBackground()).getColor();
    }

    private void sendToProvider(Intent intent) {
        // setClass makes the broadcast explicit, so only this provider receives it.
        mApp.sendBroadcast(intent.setClass(mApp, CircleBatteryAppWidgetProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheBatteryLevelAndTheAlternateLook() throws Exception {
        setBattery(42);
        int appWidgetId = addWidget(CircleBatteryAppWidgetProvider.class);
        assertEquals("42%", percentage(appWidgetId).getText().toString());
        assertEquals(ContextCompat.getColor(mApp, R.color.mbw_31f102d8__background), backgroundColor(appWidgetId));

        // The new level reaches the widget only through the fresh updater run that follows the
        // low-battery broadcast.
        setBattery(15);
        mApp.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        runUpdater();
        assertEquals("15%", percentage(appWidgetId).getText().toString());

        // The alternate provider class uses the same layout but is expected to give the alternate
        // background color.
        int alternate = addWidget(CircleBatteryAppWidgetProvider__Alt.class);
        assertEquals(ContextCompat.getColor(mApp, R.color.mbw_31f102d8__background__alt), backgroundColor(alternate));
    }

    @Test
    public void enablingSetsTheRepeatingUpdateAndDisablingCancelsIt() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        sendToProvider(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        // Enabling schedules exactly one repeating alarm, every 60000 ms (one minute), and its
        // pending intent is addressed back to the provider class.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(60000, alarms.getScheduledAlarms().get(0).getIntervalMs());
        assertEquals(CircleBatteryAppWidgetProvider.class.getName(),
                shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getComponent().getClassName());

        sendToProvider(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void deletingAWidgetDeletesItsSettings() throws Exception {
        // Ids 3 and 31 are chosen so that a loose key-prefix match could confuse them: deleting
        // widget 3 must leave the keys that start with "31." in place.
        AppWidgetsSettings.setShowPercentage(mApp, 3, false);
        AppWidgetsSettings.setShowPercentage(mApp, 31, false);
        sendToProvider(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3));
        runService(Robolectric.buildService(CPOExecutor.class).create());

        // Every key left in the settings table is listed, and exactly one must remain, widget
        // 31's.
        Cursor cursor = mApp.getContentResolver().query(
                SimpleContract.getContentUri(mApp, AppWidgetsSettings.class, SimpleSettingsProvider.SimpleSettings.class),
                new String[]{SimpleSettingsProvider.SimpleSettings.COLUMN_KEY}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertTrue(cursor.getString(0).startsWith("31."));
        cursor.close();
    }

    /**
     * The id is an Integer so that the missing-id case can leave the extra out entirely.
     */
    private Activity openSettings(Integer appWidgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        if (appWidgetId != null) intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return Robolectric.buildActivity(ActivityAppWidgetSettings.class, intent).setup().get();
    }

    @Test
    public void settingsOkStoresTheChoiceAndRefreshesOnlyThatWidget() throws Exception {
        setBattery(42);
        int appWidgetId = addWidget(CircleBatteryAppWidgetProvider.class);
        int other = addWidget(CircleBatteryAppWidgetProvider.class);

        Activity settings = openSettings(appWidgetId);
        // Show-percentage defaults to true, so one click on the box turns it off.
        settings.findViewById(R.id.mbw_31f102d8__checkbox__show_percentage).performClick();
        settings.findViewById(R.id.mbw_31f102d8__button__ok).performClick();

        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(appWidgetId, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertFalse(AppWidgetsSettings.isShowPercentage(mApp, appWidgetId));
        // peekNextStartedService leaves the intent queued, so the runUpdater call below still
        // receives it and refreshes only this widget.
        assertArrayEquals(new int[]{appWidgetId},
                shadowOf(mApp).peekNextStartedService().getIntArrayExtra(JobSchedulerService.EXTRA_APP_WIDGET_IDS));
        runUpdater();
        assertEquals(View.GONE, percentage(appWidgetId).getVisibility());
        assertEquals(View.VISIBLE, percentage(other).getVisibility());
    }

    @Test
    public void settingsCancelOrAMissingIdGiveResultCanceled() {
        Activity settings = openSettings(5);
        settings.findViewById(R.id.mbw_31f102d8__button__cancel).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertTrue(AppWidgetsSettings.isShowPercentage(mApp, 5));

        // Without an app widget id the activity finishes during setup with RESULT_CANCELED, before
        // any click.
        settings = openSettings(null);
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
    }
}
