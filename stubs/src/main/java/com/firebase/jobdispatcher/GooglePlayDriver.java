package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

/**
 * Stand-in for the Google Play services scheduler behind Firebase JobDispatcher: a job that runs
 * now starts its {@link JobService} at once; a job with a window is an alarm that starts it when
 * the window opens (repeating at the window's end for a recurring job). The services of the
 * scheduled tags are kept, so that {@link #cancel(String)} can find their alarms.
 */
public final class GooglePlayDriver {

    private final Context mContext;
    private final SharedPreferences mScheduledTags;

    public GooglePlayDriver(Context context) {
        mContext = context;
        mScheduledTags = context.getSharedPreferences(GooglePlayDriver.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * The tag is in the data, so that jobs of other tags have other alarms.
     */
    private Intent newIntent(String tag, String serviceClassName) {
        return new Intent(JobService.ACTION_EXECUTE, Uri.fromParts("job", tag, null))
                .setClassName(mContext, serviceClassName);
    }

    void schedule(Job job) {
        Intent intent = newIntent(job.getTag(), job.getService().getName()).putExtras(job.getExtras());
        Trigger trigger = job.getTrigger();
        if (trigger.windowStart <= 0) {
            mContext.startService(intent);
            return;
        }

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerAt = SystemClock.elapsedRealtime() + trigger.windowStart * 1000L;
        if (job.isRecurring())
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, trigger.windowEnd * 1000L, operation);
        else
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, operation);
        mScheduledTags.edit().putString(job.getTag(), job.getService().getName()).apply();
    }

    void cancel(String tag) {
        String serviceClassName = mScheduledTags.getString(tag, null);
        if (serviceClassName == null) return;
        PendingIntent operation = PendingIntent.getService(mContext, 0, newIntent(tag, serviceClassName),
                PendingIntent.FLAG_NO_CREATE);
        if (operation != null) {
            ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
            operation.cancel();
        }
        mScheduledTags.edit().remove(tag).apply();
    }
}
