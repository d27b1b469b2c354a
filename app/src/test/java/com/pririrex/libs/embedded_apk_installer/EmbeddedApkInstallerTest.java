/*
 * Drives ActivityEmbeddedApkInstaller against a real EmbeddedApkInstallerService that each test
 * creates and registers on the shadow application, so the activity's bind reaches that service's
 * binder. Most tests open the activity for a raw resource and run the service through
 * TestSupport.runService. They then check the extracted copy in the cache folder, the ACTION_VIEW
 * installer intent, cancelling, and the failure text, including a failure reported from a non-main
 * thread. The last test sends the internal install broadcast and checks that only the app's own
 * package name starts the installer activity.
 */
package com.pririrex.libs.embedded_apk_installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pririrex.TestSupport.read;
import static com.pririrex.TestSupport.runService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririrex.libs.embedded_apk_installer.activities.ActivityEmbeddedApkInstaller;
import com.pririrex.libs.embedded_apk_installer.services.EmbeddedApkInstallerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileInputStream;

import bratania.android.wake_lock_service.IWakeLockService;
import bratania.android.wake_lock_service.IWakeLockServiceEventListener;

/**
 * Embedded apk install and the internal install command.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedApkInstallerTest {

    /**
     * Raw apk resource used by most tests. Its file name matches the one extractedFile() expects
     * in the cache folder.
     */
    private static final int APK = R.raw.apk_file__murdered_out_midnight;

    private Application mApp;
    private ServiceController<EmbeddedApkInstallerService> mService;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // A new service is made for each test. Its onBind result is registered for its component,
        // so the activity binds to this same instance that runService later drives.
        mService = Robolectric.buildService(EmbeddedApkInstallerService.class).create();
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, EmbeddedApkInstallerService.class), mService.get().onBind(null));
    }

    /**
     * The intent comes from the activity's own factory, with the resource id and the text
     * "Installing". setup() takes the activity through its start-up lifecycle.
     */
    private ActivityEmbeddedApkInstaller open(int resId) {
        return Robolectric.buildActivity(ActivityEmbeddedApkInstaller.class,
                ActivityEmbeddedApkInstaller.newIntentToExtractAndInstallApkFile(mApp, resId, "Installing")).setup().get();
    }

    /**
     * Path where the test expects the service to write the extracted apk, under the app's cache
     * folder.
     */
    private File extractedFile() {
        return new File(mApp.getCacheDir(), "nw__embedded_apk_installer/apk_file__murdered_out_midnight.apk");
    }

    @Test
    public void extractsTheApkAndHandsItToTheInstaller() throws Exception {
        ActivityEmbeddedApkInstaller activity = open(APK);
        runService(mService);

        byte[] raw = read(mApp.getResources().openRawResource(APK));
        // Stops an empty resource from letting the byte comparisons below pass trivially.
        assertTrue(raw.length > 0);
        assertArrayEquals(raw, read(new FileInputStream(extractedFile())));
        Intent installer = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI rather than the file's path. Reading that URI through
        // the content resolver must give back the resource's exact bytes.
        assertEquals("content", installer.getData().getScheme());
        assertArrayEquals(raw, read(mApp.getContentResolver().openInputStream(installer.getData())));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelStopsTheTaskAndClosesTheScreen() throws Exception {
        ActivityEmbeddedApkInstaller activity = open(APK);
        // Idling the main looper lets the bind and any posted start-up work finish before the
        // cancel button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.nw__embedded_apk_installer__button__cancel).performClick();
        assertTrue(activity.isFinishing());
        // The service still runs after the cancel. The checks then show that no installer was
        // started and no file was left behind.
        runService(mService);

        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertFalse(extractedFile().exists());
    }

    @Test
    public void aMissingResourceEndsInTheFailureText() throws Exception {
        // Uses this id in place of APK. The test expects no installer intent and the failure text,
        // instead of an install.
        ActivityEmbeddedApkInstaller activity = open(0x7f0fffff);
        runService(mService);

        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertEquals(mApp.getString(R.string.nw__embedded_apk_installer__msg__failed_try_again), shownText(activity));
    }

    @Test
    public void aFailureToldOnABinderThreadShowsTheFailureText() throws Exception {
        // One-element arrays let the anonymous classes pass the registered listener and any thrown
        // error back to the test.
        final IWakeLockServiceEventListener[] listener = new IWakeLockServiceEventListener[1];
        // Replaces the binding from setUp with a stub that only records the listener the activity
        // registers, so the test can send events itself.
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, EmbeddedApkInstallerService.class),
                new IWakeLockService.Stub() {
                    @Override
                    public void registerEventListener(IWakeLockServiceEventListener l) {
                        listener[0] = l;
                    }
                });
        ActivityEmbeddedApkInstaller activity = open(APK);
        // Idles the looper so the activity is bound and has registered its listener before the
        // thread uses it.
        shadowOf(Looper.getMainLooper()).idle();
        final Throwable[] thrown = new Throwable[1];
        // Calls the listener from a thread other than the main one, as a binder thread would. An
        // exception there would not fail the test by itself, so it is kept in thrown and checked
        // afterwards.
        Thread binderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends a message whose what is -3, after which the test expects the failure
                    // text.
                    listener[0].onMessage(Message.obtain(null, -3));
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        });
        binderThread.start();
        binderThread.join();
        // Runs anything the listener posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(thrown[0]);
        assertEquals(mApp.getString(R.string.nw__embedded_apk_installer__msg__failed_try_again), shownText(activity));
    }

    /**
     * Returns the text of the last visible TextView among the loading view's direct children, or
     * null if none of them is visible.
     */
    private static String shownText(ActivityEmbeddedApkInstaller activity) {
        ViewGroup loading = (ViewGroup) activity.findViewById(R.id.fad7_f5f48ccd__widget__loading_view);
        String shown = null;
        for (int i = 0; i < loading.getChildCount(); i++)
            if (loading.getChildAt(i) instanceof TextView && loading.getChildAt(i).getVisibility() == View.VISIBLE)
                shown = ((TextView) loading.getChildAt(i)).getText().toString();
        return shown;
    }

    @Test
    public void theInternalCommandStartsTheInstallerOnlyForTheEmbeddedApp() {
        Intent command = new Intent("e57845fe_6435_4bfd_a975_2101df47b204.INSTALL_EMBEDDED_APK_FILE");
        String extra = "3f40cc5f-a2ce-49e7-9c1f-e7474e6584d7.PACKAGE_NAME";
        // A broadcast that names another package must start nothing.
        mApp.sendBroadcast(new Intent(command).putExtra(extra, "com.example.other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mApp).getNextStartedActivity());

        mApp.sendBroadcast(new Intent(command).putExtra(extra, mApp.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ActivityEmbeddedApkInstaller.class.getName(), started.getComponent().getClassName());
        // The activity is started from outside an activity, so the test checks for
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The started activity receives APK as the resource id, under the service's own extra key.
        assertEquals(APK, started.getIntExtra(EmbeddedApkInstallerService.EXTRA_RES_ID_APK_FILE, 0));
    }
}
