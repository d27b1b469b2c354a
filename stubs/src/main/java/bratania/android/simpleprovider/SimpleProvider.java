/*
 * Builds CREATE TABLE statements once, by reflection over the subclass's public member classes
 * annotated with Table, adding an autoincrement _id and each Column constant, with unique columns
 * replacing on conflict. The database opens lazily at version 1, runs those statements on
 * creation, and does nothing on upgrade. Each call maps the URI's first path segment to a table,
 * throws on an unknown one, and adds an _id condition when a second segment exists. Writes notify
 * the URI's observers, but bulkInsert does so even when nothing was inserted.
 */
package bratania.android.simpleprovider;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import bratania.android.simpleprovider.annotation.Column;
import bratania.android.simpleprovider.annotation.Table;
import bratania.android.simpleprovider.database.BaseTable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the unserved simpleprovider library: a content provider over one SQLite database.
 * Its tables are the provider class's public member interfaces annotated with {@link Table}; their
 * columns are the String constants annotated with {@link Column}, after {@link BaseTable#_ID}.
 * URIs are {@code content://<authority>/<table>[/<id>]}.
 */
public abstract class SimpleProvider extends ContentProvider {

    private SQLiteOpenHelper mHelper;
    private Map<String, String> mTables;

    /**
     * The database's file name, in the app's database folder.
     */
    protected abstract String getDatabaseFileName();

    /**
     * Runs once, before the database is first opened.
     */
    protected void onPrepareDatabase() {
    }

    /**
     * The authorities that the manifest gives to a provider class.
     */
    public static String getAuthorities(Context context, Class<?> providerClass) {
        try {
            return context.getPackageManager().getProviderInfo(new ComponentName(context, providerClass), 0).authority;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(providerClass.getName() + " is not in the manifest", e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Tables by name, with the SQL that creates each.
     */
    private synchronized Map<String, String> getTables() {
        if (mTables != null) return mTables;
        Map<String, String> tables = new HashMap<>();
        for (Class<?> cls : getClass().getClasses()) {
            Table table = cls.getAnnotation(Table.class);
            if (table == null) continue;
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.value())
                    .append(" (").append(BaseTable._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : cls.getFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) continue;
                try {
                    sql.append(", ").append(field.get(null)).append(' ').append(column.type());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (column.unique()) sql.append(" UNIQUE ON CONFLICT REPLACE");
            }
            tables.put(table.value(), sql.append(')').toString());
        }
        return mTables = tables;
    }

    protected synchronized SQLiteDatabase getDatabase() {
        if (mHelper == null) {
            onPrepareDatabase();
            mHelper = new SQLiteOpenHelper(getContext(), getDatabaseFileName(), null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String sql : getTables().values()) db.execSQL(sql);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return mHelper.getWritableDatabase();
    }

    private String tableOf(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!getTables().containsKey(table)) throw new IllegalArgumentException("Unknown URI: " + uri);
        return table;
    }

    private static String selectionOf(Uri uri, String selection) {
        return uri.getPathSegments().size() > 1
                ? DatabaseUtils.concatenateWhere(BaseTable._ID + "=" + ContentUris.parseId(uri), selection)
                : selection;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = getDatabase().query(tableOf(uri), projection, selectionOf(uri, selection), selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getDatabase().insert(tableOf(uri), null, values);
        if (id < 0) return null;
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = tableOf(uri);
        SQLiteDatabase db = getDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues v : values)
                if (db.insert(table, null, v) >= 0) count++;
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getDatabase().update(tableOf(uri), values, selectionOf(uri, selection), selectionArgs);
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = getDatabase().delete(tableOf(uri), selectionOf(uri, selection), selectionArgs);
        if (count > 0) notifyChange(uri);
        return count;
    }
}
