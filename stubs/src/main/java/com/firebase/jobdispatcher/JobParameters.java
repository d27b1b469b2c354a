package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Stand-in for the unserved Firebase JobDispatcher library: the job that a {@link JobService}
 * runs.
 */
public final class JobParameters {

    private final Bundle mExtras;
    final int startId;

    JobParameters(Bundle extras, int startId) {
        mExtras = extras;
        this.startId = startId;
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
