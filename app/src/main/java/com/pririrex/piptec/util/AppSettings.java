package com.pririrex.piptec.util;

import android.content.Context;

import bratania.android.simpleprovider.simplesettings.SimpleSettingsProvider;

/**
 * The app's settings.
 */
public class AppSettings extends SimpleSettingsProvider {

    private static final String KEY_ICON_PACKS_LAST_UPDATE = "icon_packs_last_update";

    /**
     * When the icon-pack table was last filled: the package's update time that it was filled for,
     * or 0.
     */
    public static long getIconPacksLastUpdate(Context context) {
        String value = getValue(context, AppSettings.class, KEY_ICON_PACKS_LAST_UPDATE);
        return value == null ? 0 : Long.parseLong(value);
    }

    public static void setIconPacksLastUpdate(Context context, long timestamp) {
        setValue(context, AppSettings.class, KEY_ICON_PACKS_LAST_UPDATE, Long.toString(timestamp));
    }
}
