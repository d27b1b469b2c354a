package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for the unserved Firebase JobDispatcher library's job service: started by
 * {@link GooglePlayDriver} with a job's extras, it runs {@link #onStartJob(JobParameters)} on the
 * main thread, and stops when the job ends.
 */
public abstract class JobService extends Service {

    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    /**
     * @return true while the job goes on in the background; it then calls
     * {@link #jobFinished(JobParameters, boolean)}.
     */
    public abstract boolean onStartJob(JobParameters job);

    /**
     * Ends a job that {@link #onStartJob(JobParameters)} left running; this stand-in does not
     * reschedule it.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        stopSelf(job.startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            JobParameters job = new JobParameters(extras, startId);
            if (onStartJob(job)) return START_NOT_STICKY;
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
