package bratania.android.simpleprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import bratania.android.simpleprovider.annotation.Table;

/**
 * Stand-in for the unserved simpleprovider library's contract helpers.
 */
public final class SimpleContract {

    private SimpleContract() {
    }

    /**
     * {@code content://<authority>/<table>} of a table of a {@link SimpleProvider}.
     */
    public static Uri getContentUri(Context context, Class<? extends SimpleProvider> providerClass, Class<?> tableClass) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(SimpleProvider.getAuthorities(context, providerClass))
                .appendPath(tableClass.getAnnotation(Table.class).value())
                .build();
    }
}
