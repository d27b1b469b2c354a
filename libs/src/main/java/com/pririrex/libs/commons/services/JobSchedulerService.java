/*
 * Schedules job services through FirebaseJobDispatcher, either directly or by way of this started
 * service. A Builder gathers the job class name, app widget IDs and action as extras on an Intent
 * aimed at this service. schedule() and cancel() read those extras back to build the job tag,
 * while buildPendingIntent() wraps the Intent so that firing it runs onStartCommand, which
 * schedules the same job at once. Scheduling and cancelling must derive the tag from the same
 * class name, IDs, action and tag extra, or a cancel misses its job.
 */
package com.pririrex.libs.commons.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.pririrex.libs.commons.utils.JobUtils;

/**
 * Helps order App-Widget service to be scheduled immediately or running later.
 */
public class JobSchedulerService extends Service {
    private static final String CLASSNAME = "com.pririrex.libs.commons.services.JobSchedulerService";
    private static final String TAG = "JobSchedulerService";

    /**
     * These keys serve both the Builder's Intent and the job's extras, since scheduleJob() copies
     * the IDs and action into the job bundle under the same keys.
     */
    public static final String EXTRA_JOB_CLASS_NAME = CLASSNAME + ".JOB_CLASS_NAME";
    public static final String EXTRA_APP_WIDGET_IDS = CLASSNAME + ".APP_WIDGET_IDS";
    public static final String EXTRA_ACTION = CLASSNAME + ".ACTION";

    /**
     * Holds only an Intent and three scheduling settings; nothing is dispatched until schedule(),
     * cancel() or a fired PendingIntent.
     */
    public static class Builder {
        @NonNull
        private final Context mContext;
        @NonNull
        private final Intent mIntent;
        /**
         * Zero or negative means run now; a positive value is used as both ends of the execution
         * window, in seconds.
         */
        private int mDelaySeconds;
        private boolean mRecurring;
        private String mTagExtra;

        public Builder(@NonNull Context context, Class<? extends JobService> cls) {
            mContext = context;
            mIntent = new Intent(context, JobSchedulerService.class);
            mIntent.putExtra(EXTRA_JOB_CLASS_NAME, cls.getName());
        }

        /**
         * Shares its key with appWidgetIds(), so whichever of the two is called last wins.
         */
        public Builder appWidgetId(int appWidgetId) {
            mIntent.putExtra(EXTRA_APP_WIDGET_IDS, new int[]{appWidgetId});
            return this;
        }

        public Builder appWidgetIds(int[] appWidgetIds) {
            mIntent.putExtra(EXTRA_APP_WIDGET_IDS, appWidgetIds);
            return this;
        }

        public Builder addExtra(String name, boolean value) {
            mIntent.putExtra(name, value);
            return this;
        }

        public Builder action(String action) {
            mIntent.putExtra(EXTRA_ACTION, action);
            return this;
        }

        /**
         * Tag extra will be appended to job tag.
         * It does not include job class name, app widget IDs, and action.
         */
        public Builder tagExtra(String tagExtra) {
            mTagExtra = tagExtra;
            return this;
        }

        public Builder delay(int delaySeconds) {
            mDelaySeconds = delaySeconds;
            return this;
        }

        public Builder recurring() {
            mRecurring = true;
            return this;
        }

        /**
         * The service this fires schedules with no delay, no recurrence and a null tagExtra,
         * whatever was set here. PendingIntents do not compare extras, so the job's tag goes into
         * the data, and each job class, set of IDs and action gets its own.
         */
        public PendingIntent buildPendingIntent() {
            Intent intent = new Intent(mIntent).setData(Uri.fromParts("job", JobUtils.createTag(
                    mIntent.getStringExtra(EXTRA_JOB_CLASS_NAME), mIntent.getIntArrayExtra(EXTRA_APP_WIDGET_IDS),
                    mIntent.getStringExtra(EXTRA_ACTION)), null));
            return PendingIntent.getService(mContext, 0, intent, 0);
        }

        public void schedule() {
            try {
                // Throws if no class name was set or it cannot be loaded; the catch below only
                // logs, so schedule() never reports failure to its caller.
                Class<? extends JobService> jobSvcClass = (Class<? extends JobService>) Class.forName(mIntent.getStringExtra(EXTRA_JOB_CLASS_NAME));
                int[] appWidgetIds = mIntent.getIntArrayExtra(EXTRA_APP_WIDGET_IDS);
                String action = mIntent.getStringExtra(EXTRA_ACTION);

                scheduleJob(mContext, jobSvcClass, appWidgetIds, action, mTagExtra, mRecurring, mDelaySeconds);
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        public void cancel() {
            String jobClassName = mIntent.getStringExtra(EXTRA_JOB_CLASS_NAME);
            int[] appWidgetIds = mIntent.getIntArrayExtra(EXTRA_APP_WIDGET_IDS);
            String action = mIntent.getStringExtra(EXTRA_ACTION);
            // Works from the stored class name string, so cancelling never loads the job class.
            cancelJob(mContext, jobClassName, appWidgetIds, action, mTagExtra);
        }
    }

    /**
     * A new dispatcher is made per call; with replace-current set, scheduling again under an equal
     * tag replaces the pending job rather than adding a second one.
     */
    private static void scheduleJob(Context context, Class<? extends JobService> cls, int[] appWidgetIds, String action, String tagExtra, boolean recurring, int delaySeconds) {
        FirebaseJobDispatcher jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Bundle extras = new Bundle();
        extras.putIntArray(EXTRA_APP_WIDGET_IDS, appWidgetIds);
        extras.putString(EXTRA_ACTION, action);
        Job job = jobDispatcher.newJobBuilder()
                .setService(cls)
                .setTag(JobUtils.createTag(cls.getName(), appWidgetIds, String.format("%s%s", action, tagExtra)))
                .setRecurring(recurring)
                .setTrigger(delaySeconds > 0
                        ? Trigger.executionWindow(delaySeconds, delaySeconds)
                        : Trigger.NOW)
                .setReplaceCurrent(true)
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setExtras(extras)
                .build();
        // mustSchedule throws when the dispatcher cannot schedule, and in both callers that ends
        // only in a log entry.
        jobDispatcher.mustSchedule(job);
    }

    private static void cancelJob(Context context, String jobClassName, int[] appWidgetIds, String action, String tagExtra) {
        FirebaseJobDispatcher jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // The tag must match the one built in scheduleJob(), which uses the job service class name
        jobDispatcher.cancel(JobUtils.createTag(jobClassName, appWidgetIds, String.format("%s%s", action, tagExtra)));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Class<? extends JobService> jobSvcClass = (Class<? extends JobService>) Class.forName(intent.getStringExtra(EXTRA_JOB_CLASS_NAME));
            int[] appWidgetIds = intent.getIntArrayExtra(EXTRA_APP_WIDGET_IDS);
            String action = intent.getStringExtra(EXTRA_ACTION);

            scheduleJob(this, jobSvcClass, appWidgetIds, action, null, false, 0);
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // The job is handed to the dispatcher synchronously above, so the service stops, and need
        // not be restarted with this Intent if killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
