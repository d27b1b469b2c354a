/*
 * Records a job's service, tag, trigger, recurrence and extras; a job reads them from its builder,
 * so setters called after build() change it.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Stand-in for the unserved Firebase JobDispatcher library: a job for a {@link JobService}.
 */
public final class Job {

    private final Builder mBuilder;

    private Job(Builder builder) {
        mBuilder = builder;
    }

    public Class<? extends JobService> getService() {
        return mBuilder.mService;
    }

    public String getTag() {
        return mBuilder.mTag;
    }

    public boolean isRecurring() {
        return mBuilder.mRecurring;
    }

    public Trigger getTrigger() {
        return mBuilder.mTrigger;
    }

    public Bundle getExtras() {
        return mBuilder.mExtras;
    }

    /**
     * Builder of a {@link Job}; a job replaces the scheduled one of the same tag.
     */
    public static final class Builder {
        private Class<? extends JobService> mService;
        private String mTag;
        private boolean mRecurring;
        private Trigger mTrigger = Trigger.NOW;
        private Bundle mExtras = new Bundle();

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            mService = service;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            mRecurring = recurring;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            mTrigger = trigger;
            return this;
        }

        /**
         * The argument is ignored in this stub, unlike the library, which uses it to decide
         * whether to replace a scheduled job of the same tag.
         */
        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            mExtras = extras;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
