package bratania.android.simpleprovider.utils;

import android.text.TextUtils;

/**
 * Stand-in for the unserved simpleprovider library's string helpers.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * Joins the values' string forms with single spaces, as in an SQL clause.
     */
    public static String join(Object... values) {
        return TextUtils.join(" ", values);
    }
}
