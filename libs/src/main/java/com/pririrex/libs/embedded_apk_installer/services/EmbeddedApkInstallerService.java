/*
 * Extracts an embedded apk and starts the installer on it. startToExtractAndInstallApkFile starts
 * the service with a raw resource id and a notification title. onStartCommand wraps them in an
 * ApkInstaller runnable given to executeCommand. ApkInstaller copies the resource into a cache
 * subfolder, reporting progress through bound-listener messages and an ongoing notification, then
 * opens the file in the installer through a FileProvider URI. startToCancelCurrentTask calls
 * cancelCurrentTask; the copy stops when its thread is interrupted, which it checks once per
 * buffer.
 */
package com.pririrex.libs.embedded_apk_installer.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import bratania.android.wake_lock_service.WakeLockService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extracts an apk file embedded as a raw resource, then hands it to the system installer. Bound
 * listeners get messages: {@code what} 0 with {@link #EXTRA_PROGRESS} while extracting, then -1
 * when the installer was started, -2 when cancelled, or -3 when it failed.
 */
public class EmbeddedApkInstallerService extends WakeLockService {

    private static final String CLASSNAME = EmbeddedApkInstallerService.class.getName();

    public static final String ACTION_EXTRACT_AND_INSTALL_APK_FILE = CLASSNAME + ".EXTRACT_AND_INSTALL_APK_FILE";
    public static final String ACTION_CANCEL_CURRENT_TASK = CLASSNAME + ".CANCEL_CURRENT_TASK";

    /**
     * Raw resource id of the apk file (int).
     */
    public static final String EXTRA_RES_ID_APK_FILE = CLASSNAME + ".RES_ID_APK_FILE";
    /**
     * Title of the progress notification (CharSequence).
     */
    public static final String EXTRA_NOTIFICATION_TITLE = CLASSNAME + ".NOTIFICATION_TITLE";
    /**
     * Progress in percent (int), in messages with {@code what} 0; negative when unknown.
     */
    public static final String EXTRA_PROGRESS = CLASSNAME + ".PROGRESS";

    /**
     * The files are shared with the installer through the FileProvider of this authority, which
     * the app's manifest declares with this library's paths.
     */
    public static String getFileProviderAuthority(@NonNull Context context) {
        // Must equal the authority of the provider in the manifest, or getUriForFile fails and the
        // run ends with message -3.
        return context.getPackageName() + ".nw__embedded_apk_installer__files";
    }

    public static void startToExtractAndInstallApkFile(@NonNull Context context, int apkFileResId,
                                                       @Nullable CharSequence notificationTitle) {
        // A missing resource id reads back as 0 in onStartCommand.
        context.startService(new IntentBuilder(context, EmbeddedApkInstallerService.class, ACTION_EXTRACT_AND_INSTALL_APK_FILE, null).build()
                .putExtra(EXTRA_RES_ID_APK_FILE, apkFileResId)
                .putExtra(EXTRA_NOTIFICATION_TITLE, notificationTitle));
    }

    public static void startToCancelCurrentTask(@NonNull Context context) {
        context.startService(new IntentBuilder(context, EmbeddedApkInstallerService.class, ACTION_CANCEL_CURRENT_TASK, null).build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_EXTRACT_AND_INSTALL_APK_FILE.equals(intent.getAction()))
            executeCommand(new ApkInstaller(intent.getIntExtra(EXTRA_RES_ID_APK_FILE, 0),
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(android.R.drawable.stat_sys_download)
                            .setContentTitle(intent.getCharSequenceExtra(EXTRA_NOTIFICATION_TITLE))
                            .setOngoing(true)));
        else if (intent != null && ACTION_CANCEL_CURRENT_TASK.equals(intent.getAction()))
            cancelCurrentTask();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Every message carries a progress value: 0–100 or -1 while extracting, 100 with -1, and 0
     * with -2 and -3.
     */
    private void sendMessage(int what, int progress) {
        Message msg = Message.obtain(null, what);
        Bundle data = new Bundle();
        data.putInt(EXTRA_PROGRESS, progress);
        msg.setData(data);
        sendMessage(msg);
    }

    /**
     * Extracts one raw resource to a file in the cache folder, showing its progress in a
     * notification, and starts the installer on it.
     */
    private class ApkInstaller implements Runnable {
        private final int mResId;
        private final NotificationCompat.Builder mNotification;
        // Got on the main thread, where the service is.
        private final NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        ApkInstaller(int resId, NotificationCompat.Builder notification) {
            mResId = resId;
            mNotification = notification;
        }

        @Override
        public void run() {
            File file = null;
            try {
                // Named after the resource entry, so entry "helper" becomes helper.apk in the
                // cache subfolder. Extracting the same resource again overwrites that file.
                file = new File(new File(getCacheDir(), "nw__embedded_apk_installer"),
                        getResources().getResourceEntryName(mResId) + ".apk");
                file.getParentFile().mkdirs();
                // On cancel, the partial file is deleted before reporting -2.
                if (!extract(file)) {
                    file.delete();
                    sendMessage(-2, 0);
                    return;
                }

                Uri uri = FileProvider.getUriForFile(getContext(), getFileProviderAuthority(getContext()), file);
                // NEW_TASK is needed to start an activity from a service; the read grant lets the
                // installer open the content URI.
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                sendMessage(-1, 100);
            } catch (Throwable t) {
                Log.e(CLASSNAME, t.getMessage(), t);
                // file is still null when the failure came before it was built, for example when
                // the resource id 0 has no entry name.
                if (file != null) file.delete();
                sendMessage(-3, 0);
            } finally {
                // Runs on every outcome, removing the notification under the same tag and id that
                // extract posts it with.
                mNotificationManager.cancel(CLASSNAME, mResId);
            }
        }

        /**
         * @return false when cancelled.
         */
        private boolean extract(File file) throws Exception {
            InputStream in = getResources().openRawResource(mResId);
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    // available() serves as the total size; when it gives 0, progress stays -1 and
                    // the bar is indeterminate.
                    long total = in.available();
                    long done = 0;
                    // Set to -2, a value outside -1..100, so the first chunk always posts an
                    // update.
                    int lastProgress = -2;
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) >= 0) {
                        // Checked before each write, so a cancel takes effect between chunks.
                        if (Thread.currentThread().isInterrupted()) return false;
                        out.write(buffer, 0, count);
                        done += count;
                        // For example, with a total of 20000: after 8192 bytes the progress is 40,
                        // after 16384 it is 81, and after 20000 it is 100. min caps it if more
                        // bytes arrive than the total.
                        int progress = total > 0 ? (int) Math.min(100, done * 100 / total) : -1;
                        // Posting only on change limits updates to about one per percent.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            sendMessage(0, progress);
                            // Unknown progress (-1) shows an indeterminate bar at 0.
                            mNotificationManager.notify(CLASSNAME, mResId,
                                    mNotification.setProgress(100, Math.max(progress, 0), progress < 0).build());
                        }
                    }
                    // An interrupt that arrives during the last read still counts as a cancel.
                    return !Thread.currentThread().isInterrupted();
                } finally {
                    // Closing in nested finally blocks releases both streams, including on cancel
                    // or failure.
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }
}
