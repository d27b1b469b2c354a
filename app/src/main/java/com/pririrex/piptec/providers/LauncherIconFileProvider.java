package com.pririrex.piptec.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.pririrex.libs.app_db.providers.LauncherActivityProvider;

import bratania.android.simpleprovider.SimpleProvider;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves, read only, the icon files that {@link LauncherActivityProvider} writes, as
 * {@code content://<authority>/<file name>}, so that launchers can read them.
 */
public class LauncherIconFileProvider extends ContentProvider {

    /**
     * The URI that serves an icon file.
     */
    public static Uri getShareableUri(Context context, Class<? extends LauncherIconFileProvider> providerClass, File file) {
        // Only the file name is kept, and getFile later resolves it against the icons directory.
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(SimpleProvider.getAuthorities(context, providerClass))
                .appendPath(file.getName())
                .build();
    }

    /**
     * The icon file that a URI of this provider serves, or null for a URI that is not its own.
     */
    public static File getFile(Context context, Class<? extends LauncherIconFileProvider> providerClass, Uri uri) {
        // The authority is looked up for the given provider class, so a subclass registered under
        // its own authority rejects URIs of the base class. A nested path such as /a/b.png fails
        // the one-segment check.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                || !SimpleProvider.getAuthorities(context, providerClass).equals(uri.getAuthority())
                || uri.getPathSegments().size() != 1)
            return null;
        return new File(LauncherActivityProvider.getIconsDir(context), uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = getFile(getContext(), getClass(), uri);
        // A foreign URI, a missing file and a directory all end as FileNotFoundException. The
        // requested mode is ignored, and the file always opens read only.
        if (file == null || !file.isFile()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
