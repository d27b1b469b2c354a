package com.pririrex.libs.commons.utils;

import android.util.SparseBooleanArray;

/**
 * Settings shared by the libraries, kept for the process's life: the alternate providers
 * set them on every update, before the updaters read them.
 */
public final class CommonSettings {

    private static final SparseBooleanArray sAppWidgetsAlternate = new SparseBooleanArray();

    private CommonSettings() {
    }

    /**
     * Marks an app widget as one of an alternate provider, which draws the alternate look.
     */
    public static synchronized void setAppWidgetAlternate(int appWidgetId, boolean alternate) {
        sAppWidgetsAlternate.put(appWidgetId, alternate);
    }

    public static synchronized boolean isAppWidgetAlternate(int appWidgetId) {
        return sAppWidgetsAlternate.get(appWidgetId);
    }
}
