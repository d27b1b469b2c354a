package com.firebase.jobdispatcher;

/**
 * Stand-in for the unserved Firebase JobDispatcher library's retry strategies; this stand-in
 * does not retry jobs.
 */
public final class RetryStrategy {

    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy();

    private RetryStrategy() {
    }
}
