package com.firebase.jobdispatcher;

/**
 * Stand-in for the unserved Firebase JobDispatcher library: when a job runs, as a window of
 * seconds from when it is scheduled.
 */
public final class Trigger {

    /**
     * Runs the job at once.
     */
    public static final Trigger NOW = new Trigger(0, 0);

    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
