package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Stand-in for the unserved Firebase JobDispatcher library: the job that a {@link JobService}
 * runs.
 */
public final class JobParameters {

    private final String mTag;
    private final Bundle mExtras;
    final int startId;

    JobParameters(String tag, Bundle extras, int startId) {
        mTag = tag;
        mExtras = extras;
        this.startId = startId;
    }

    public String getTag() {
        return mTag;
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
