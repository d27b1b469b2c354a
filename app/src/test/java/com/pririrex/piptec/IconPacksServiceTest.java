/*
 * Starts MainActivity, runs IconPacksService, then reads the icon-pack table through
 * IconPacksProvider's content URI. Each row is turned into "id:group_id:name:res_id", in _id
 * order. The test expects six fixed rows, then repeats the whole sequence and expects identical
 * rows.
 */
package com.pririrex.piptec;

import static com.pririrex.TestSupport.runService;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.pririrex.dashboard.MainActivity;
import com.pririrex.piptec.providers.IconPacksProvider;
import com.pririrex.piptec.services.IconPacksService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bratania.android.simpleprovider.SimpleContract;

/**
 * The icon-pack table, filled by the service that MainActivity starts.
 */
@RunWith(RobolectricTestRunner.class)
public class IconPacksServiceTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Repeating the activity start and the service run together lets the second call test a second
     * fill on an already filled table.
     */
    private List<String> openAppAndReadTable() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        runService(Robolectric.buildService(IconPacksService.class).create());

        List<String> rows = new ArrayList<>();
        Cursor cursor = mApp.getContentResolver().query(
                SimpleContract.getContentUri(mApp, IconPacksProvider.class, IconPacksProvider.IconPacks.class),
                new String[]{"_id", "group_id", "name", "res_id"}, null, null, "_id");
        // Turning each row into one string lets a single list comparison check every column and
        // the row order.
        while (cursor.moveToNext())
            rows.add(cursor.getLong(0) + ":" + cursor.getInt(1) + ":" + cursor.getString(2) + ":" + cursor.getInt(3));
        cursor.close();
        return rows;
    }

    @Test
    public void fillsTheTableOnceAndLeavesItWhenUpToDate() throws Exception {
        List<String> rows = openAppAndReadTable();
        // For example, the first row reads "1:0:Phone:" followed by the phone drawable's id. The
        // last two rows have group_id -1.
        assertEquals(Arrays.asList(
                "1:0:Phone:" + R.drawable.phone,
                "2:0:Mail:" + R.drawable.mail,
                "3:1:Clock:" + R.drawable.clock,
                "4:1:Phone:" + R.drawable.phone,
                "5:-1:Camera:" + R.drawable.camera,
                "6:-1:Web Browser:" + R.drawable.web_browser), rows);

        // Rewriting the table would give the rows new ids.
        assertEquals(rows, openAppAndReadTable());
    }
}
