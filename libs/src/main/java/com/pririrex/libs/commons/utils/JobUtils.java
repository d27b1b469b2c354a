package com.pririrex.libs.commons.utils;

import java.util.Arrays;

/**
 * Helpers for scheduled jobs.
 */
public final class JobUtils {

    private JobUtils() {
    }

    /**
     * One tag for a job: the same class, ids and rest give the same tag.
     */
    public static String createTag(String jobClassName, int[] appWidgetIds, String rest) {
        return jobClassName + "|" + Arrays.toString(appWidgetIds) + "|" + rest;
    }
}
