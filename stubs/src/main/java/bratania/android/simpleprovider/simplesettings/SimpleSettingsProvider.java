package bratania.android.simpleprovider.simplesettings;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import bratania.android.simpleprovider.SimpleContract;
import bratania.android.simpleprovider.SimpleProvider;
import bratania.android.simpleprovider.annotation.Column;
import bratania.android.simpleprovider.annotation.Table;
import bratania.android.simpleprovider.database.BaseTable;

/**
 * Stand-in for the unserved simpleprovider library's settings provider: one table of key and value
 * texts, in a database of its own per subclass.
 */
public class SimpleSettingsProvider extends SimpleProvider {

    @Table("SimpleSettings")
    public interface SimpleSettings extends BaseTable {
        @Column(type = Column.Type.TEXT, unique = true)
        String COLUMN_KEY = "key";
        @Column(type = Column.Type.TEXT)
        String COLUMN_VALUE = "value";
    }

    @Override
    protected String getDatabaseFileName() {
        return getClass().getName() + ".sqlite";
    }

    /**
     * The value of a key, or null when it has none.
     */
    protected static String getValue(Context context, Class<? extends SimpleSettingsProvider> providerClass, String key) {
        Cursor cursor = context.getContentResolver().query(SimpleContract.getContentUri(context, providerClass, SimpleSettings.class),
                new String[]{SimpleSettings.COLUMN_VALUE}, SimpleSettings.COLUMN_KEY + "=?", new String[]{key}, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Sets the value of a key, replacing the one it had.
     */
    protected static void setValue(Context context, Class<? extends SimpleSettingsProvider> providerClass, String key, String value) {
        Uri uri = SimpleContract.getContentUri(context, providerClass, SimpleSettings.class);
        ContentValues values = new ContentValues();
        values.put(SimpleSettings.COLUMN_KEY, key);
        values.put(SimpleSettings.COLUMN_VALUE, value);
        context.getContentResolver().insert(uri, values);
    }

    /**
     * The operation that deletes every key that starts with {@code keyPrefix}.
     */
    protected static ContentProviderOperation newDeleteCpo(Context context, Class<? extends SimpleSettingsProvider> providerClass,
                                                           String keyPrefix) {
        return ContentProviderOperation.newDelete(SimpleContract.getContentUri(context, providerClass, SimpleSettings.class))
                .withSelection("substr(" + SimpleSettings.COLUMN_KEY + ", 1, ?) = ?",
                        new String[]{Integer.toString(keyPrefix.length()), keyPrefix})
                .build();
    }
}
