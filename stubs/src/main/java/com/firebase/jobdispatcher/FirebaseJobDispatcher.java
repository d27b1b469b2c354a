package com.firebase.jobdispatcher;

/**
 * Stand-in for the unserved Firebase JobDispatcher library's dispatcher: hands jobs to its
 * driver.
 */
public final class FirebaseJobDispatcher {

    private final GooglePlayDriver mDriver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        mDriver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        mDriver.schedule(job);
    }

    public void cancel(String tag) {
        mDriver.cancel(tag);
    }
}
