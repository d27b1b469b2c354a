/*
 * Checks that JobSchedulerService.Builder turns a delayed job for
 * MaterialBatteryAppWidgetsUpdaterService into one alarm on Robolectric's shadow AlarmManager, and
 * that cancel removes that alarm. It also checks that the intent saved in buildPendingIntent's
 * result, delivered to JobSchedulerService's start command, starts the updater with the widget ids
 * under EXTRA_APP_WIDGET_IDS. A second test builds pending intents for two widgets and checks that
 * the later one keeps its own id. Started services are read back from the shared application's
 * shadow.
 */
package com.pririrex.libs.commons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.pririrex.libs.app_widgets.material_battery_widget.services.MaterialBatteryAppWidgetsUpdaterService;
import com.pririrex.libs.commons.services.JobSchedulerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Job scheduling for the app-widget updaters.
 */
@RunWith(RobolectricTestRunner.class)
public class JobSchedulerServiceTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Passes only if the intent names the updater service by class and carries exactly the given
     * ids, in the same order.
     */
    private static void assertStartsUpdaterFor(int[] appWidgetIds, Intent intent) {
        assertEquals(MaterialBatteryAppWidgetsUpdaterService.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(appWidgetIds, intent.getIntArrayExtra(JobSchedulerService.EXTRA_APP_WIDGET_IDS));
    }

    @Test
    public void aDelayedJobIsAnAlarmThatCancelRemovesAndTheStartCommandRunsAJobAtOnce() {
        JobSchedulerService.Builder builder = new JobSchedulerService.Builder(mApp, MaterialBatteryAppWidgetsUpdaterService.class)
                .appWidgetIds(new int[]{7}).delay(30);
        builder.schedule();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // The delay of 30 ends up as 30 × 1000 = 30000 ms past elapsedRealtime. The equality
        // relies on the clock not moving between schedule() and this read.
        assertEquals(SystemClock.elapsedRealtime() + 30000, alarm.getTriggerAtMs());
        assertStartsUpdaterFor(new int[]{7}, shadowOf(alarm.operation).getSavedIntent());
        // Scheduling only sets the alarm, so no service has been started yet.
        assertTrue(shadowOf(mApp).getNextStartedService() == null);

        builder.cancel();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // A new pending intent is built after cancel, and its saved intent goes straight to the
        // start command. The job therefore runs at once, without any alarm.
        Robolectric.buildService(JobSchedulerService.class, shadowOf(builder.buildPendingIntent()).getSavedIntent())
                .create().startCommand(0, 1);
        assertStartsUpdaterFor(new int[]{7}, shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void eachAppWidgetGetsAPendingIntentForItsOwnJob() {
        // This intent for widget 7 is built and then dropped. If the two intents compared equal,
        // the next call could hand back the one saved for widget 7, and the id check below would
        // fail.
        new JobSchedulerService.Builder(mApp, MaterialBatteryAppWidgetsUpdaterService.class).appWidgetId(7).buildPendingIntent();
        Intent second = shadowOf(new JobSchedulerService.Builder(mApp, MaterialBatteryAppWidgetsUpdaterService.class)
                .appWidgetId(8).buildPendingIntent()).getSavedIntent();
        Robolectric.buildService(JobSchedulerService.class, second).create().startCommand(0, 1);
        assertStartsUpdaterFor(new int[]{8}, shadowOf(mApp).getNextStartedService());
    }
}
