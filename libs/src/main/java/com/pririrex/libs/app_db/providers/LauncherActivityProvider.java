package com.pririrex.libs.app_db.providers;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import bratania.android.simpleprovider.SimpleProvider;
import bratania.android.simpleprovider.annotation.Column;
import bratania.android.simpleprovider.annotation.Table;
import bratania.android.simpleprovider.database.BaseTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Launchers' activities with their icons. A launcher inserts a row of
 * {@link LauncherActivities#COLUMN_PACKAGE_NAME} and {@link LauncherActivities#COLUMN_ACTIVITY_CLASS_NAME},
 * optionally with {@code output_uri} (where to copy the icon to), and reads the icon's URI back from the row's
 * {@link LauncherActivities#COLUMN_ICON_URI}.
 */
public abstract class LauncherActivityProvider extends SimpleProvider {

    private static final String CLASSNAME = LauncherActivityProvider.class.getName();

    private static final String TABLE = "launcher_activities";

    @Table(TABLE)
    public interface LauncherActivities extends BaseTable {
        @Column(type = Column.Type.TEXT)
        String COLUMN_PACKAGE_NAME = "package_name";
        @Column(type = Column.Type.TEXT)
        String COLUMN_ACTIVITY_CLASS_NAME = "activity_class_name";
        @Column(type = Column.Type.TEXT)
        String COLUMN_ICON_URI = "icon_uri";
    }

    /**
     * The folder of the icon files that {@link #generateActivityIcon(Uri, ContentValues)} writes.
     */
    public static File getIconsDir(Context context) {
        return new File(context.getFilesDir(), "launcher-activity-icons");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues();
        if (values != null) {
            row.put(LauncherActivities.COLUMN_PACKAGE_NAME, values.getAsString(LauncherActivities.COLUMN_PACKAGE_NAME));
            row.put(LauncherActivities.COLUMN_ACTIVITY_CLASS_NAME, values.getAsString(LauncherActivities.COLUMN_ACTIVITY_CLASS_NAME));
        }
        Uri rowUri = super.insert(uri, row);
        if (rowUri == null) return null;

        Uri iconUri = generateActivityIcon(rowUri, values);
        ContentValues icon = new ContentValues();
        icon.put(LauncherActivities.COLUMN_ICON_URI, iconUri == null ? null : iconUri.toString());
        super.update(rowUri, icon, null, null);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Uri tableUri = uri.buildUpon().path(TABLE).build();
        int count = 0;
        Cursor cursor = super.query(uri, null, selection, selectionArgs, null);
        try {
            while (cursor.moveToNext()) {
                ContentValues rowValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, rowValues);
                deleteIconUri(ContentUris.withAppendedId(tableUri, rowValues.getAsLong(LauncherActivities._ID)), rowValues);
                count++;
            }
        } finally {
            cursor.close();
        }

        if (uri.getPathSegments().size() > 1 || selection != null)
            return super.delete(uri, selection, selectionArgs);
        clearDatabase();
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Empties the table; runs when a delete covers all of it.
     */
    protected synchronized void clearDatabase() {
        getDatabase().delete(TABLE, null, null);
    }

    /**
     * Makes the icon of a newly inserted activity. This one writes the activity's own icon (or the
     * system's default one) as a PNG file, and gives its file: URI.
     *
     * @param launcherActivityUri the new row.
     * @param values              the inserted values.
     * @return the icon's URI, or null.
     */
    protected Uri generateActivityIcon(@NonNull Uri launcherActivityUri, @Nullable ContentValues values) {
        if (values == null) return null;
        PackageManager packageManager = getContext().getPackageManager();
        Drawable icon;
        try {
            icon = packageManager.getActivityIcon(new ComponentName(
                    values.getAsString(LauncherActivities.COLUMN_PACKAGE_NAME),
                    values.getAsString(LauncherActivities.COLUMN_ACTIVITY_CLASS_NAME)));
        } catch (PackageManager.NameNotFoundException e) {
            icon = packageManager.getDefaultActivityIcon();
        }

        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 192;
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 192;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));

        File dir = getIconsDir(getContext());
        File file = new File(dir, getDatabaseFileName() + "." + ContentUris.parseId(launcherActivityUri) + ".png");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(CLASSNAME, e.getMessage(), e);
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * Deletes the icon of a row that is being deleted. This one deletes a file: URI's file.
     *
     * @param launcherActivityUri the row.
     * @param values              the row's values.
     * @return null once the icon is gone, else its URI.
     */
    protected Uri deleteIconUri(@NonNull Uri launcherActivityUri, @Nullable ContentValues values) {
        String iconUri = values == null ? null : values.getAsString(LauncherActivities.COLUMN_ICON_URI);
        if (TextUtils.isEmpty(iconUri)) return null;
        Uri uri = Uri.parse(iconUri);
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri;
        File file = new File(uri.getPath());
        return file.delete() || !file.exists() ? null : uri;
    }
}
