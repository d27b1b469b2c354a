/*
 * Uses DefaultIconPackLauncherActivityProvider's launcher_activities table only through the
 * ContentResolver: it inserts a package and activity class, optionally an output_uri, then reads
 * icon_uri back from the returned row. For an activity the pack maps, the icon is a resource URI
 * to the pack drawable, or a file copy at output_uri. For the app's own MainActivity, the icon is
 * a PNG behind a content URI whose file LauncherIconFileProvider resolves, and that file goes away
 * when the row or the whole table is deleted. NATIVE graphics mode lets the icon be drawn into
 * real PNG bytes.
 */
package com.pririrex.piptec;

import static com.pririrex.TestSupport.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pririrex.dashboard.MainActivity;
import com.pririrex.libs.app_db.providers.LauncherActivityProvider;
import com.pririrex.piptec.providers.DefaultIconPackLauncherActivityProvider;
import com.pririrex.piptec.providers.LauncherIconFileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import bratania.android.simpleprovider.SimpleContract;

/**
 * Launcher icons, through the provider as a launcher uses it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherIconsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ContentResolver mResolver = mApp.getContentResolver();
    /**
     * Content URI of the whole table, built from the provider class and its table interface.
     */
    private final Uri mTable = SimpleContract.getContentUri(mApp, DefaultIconPackLauncherActivityProvider.class,
            LauncherActivityProvider.LauncherActivities.class);

    /**
     * output_uri is put only when one is given. Passing null leaves it to the provider to decide
     * where the icon lives.
     */
    private Uri insert(String packageName, String activityClassName, Uri outputUri) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("activity_class_name", activityClassName);
        if (outputUri != null) values.put("output_uri", outputUri.toString());
        return mResolver.insert(mTable, values);
    }

    /**
     * Reads the first row's icon_uri without checking whether a row exists. The row URI must
     * therefore point to an existing row.
     */
    private Uri iconOf(Uri row) {
        Cursor cursor = mResolver.query(row, new String[]{"icon_uri"}, null, null, null);
        cursor.moveToFirst();
        String icon = cursor.getString(0);
        cursor.close();
        return Uri.parse(icon);
    }

    @Test
    public void aMappedActivityGetsThePackDrawableOrItsCopy() throws Exception {
        // appfilter writes this entry with a separate end tag.
        Uri icon = iconOf(insert("com.android.camera2", "com.android.camera.CameraLauncher", null));
        // The expected URI names the pack drawable by type and name, not by numeric id.
        assertEquals("android.resource://" + mApp.getPackageName() + "/drawable/camera", icon.toString());

        File output = new File(mApp.getCacheDir(), "camera.png");
        // With output_uri set, the row's icon_uri is exactly that file URI. The file, and the
        // resource URI from the first insert, both hold the drawable's raw bytes.
        assertEquals(Uri.fromFile(output), iconOf(insert("com.android.camera2", "com.android.camera.CameraLauncher", Uri.fromFile(output))));
        byte[] drawable = read(mApp.getResources().openRawResource(R.drawable.camera));
        assertArrayEquals(drawable, read(new FileInputStream(output)));
        assertArrayEquals(drawable, read(mResolver.openInputStream(icon)));
    }

    @Test
    public void anUnmappedActivityGetsItsOwnIconAsAPngFileThatDeletingRemoves() throws Exception {
        Uri row = insert(mApp.getPackageName(), MainActivity.class.getName(), null);
        Uri icon = iconOf(row);
        assertEquals("content", icon.getScheme());
        byte[] png = read(mResolver.openInputStream(icon));
        // The first four bytes must be the PNG signature: 0x89 followed by "PNG".
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // Maps the content URI back to the file that LauncherIconFileProvider serves.
        File file = LauncherIconFileProvider.getFile(mApp, LauncherIconFileProvider.class, icon);
        assertTrue(file.isFile());

        // Deleting the row counts one row and removes its icon file.
        assertEquals(1, mResolver.delete(row, null, null));
        assertFalse(file.exists());

        // Deleting the whole table empties it and removes every generated icon.
        File other = LauncherIconFileProvider.getFile(mApp, LauncherIconFileProvider.class,
                iconOf(insert(mApp.getPackageName(), MainActivity.class.getName(), null)));
        assertTrue(other.isFile());
        // The count is 1 because only the second row is left when the table is deleted.
        assertEquals(1, mResolver.delete(mTable, null, null));
        assertFalse(other.exists());
        Cursor cursor = mResolver.query(mTable, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
