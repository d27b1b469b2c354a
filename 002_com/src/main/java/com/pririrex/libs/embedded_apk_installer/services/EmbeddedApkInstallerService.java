package com.pririrex.libs.embedded_apk_installer.services;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import bratania.android.wake_lock_service.WakeLockService;

/**
 * Extracts an apk file embedded as a raw resource, then hands it to the system installer.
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

    public static void startToExtractAndInstallApkFile(@NonNull Context context, int apkFileResId,
                                                       @Nullable CharSequence notificationTitle) {
        context.startService(new IntentBuilder(context, EmbeddedApkInstallerService.class, ACTION_EXTRACT_AND_INSTALL_APK_FILE, null).build()
                .putExtra(EXTRA_RES_ID_APK_FILE, apkFileResId)
                .putExtra(EXTRA_NOTIFICATION_TITLE, notificationTitle));
    }

    public static void startToCancelCurrentTask(@NonNull Context context) {
        context.startService(new IntentBuilder(context, EmbeddedApkInstallerService.class, ACTION_CANCEL_CURRENT_TASK, null).build());
    }
}
