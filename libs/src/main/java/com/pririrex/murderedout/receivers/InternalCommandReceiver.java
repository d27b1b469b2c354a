/*
 * Starts the installer screen for an APK bundled as a raw resource when a broadcast arrives with
 * one specific action and a package-id extra that matches the Midnight variant's id. Any other
 * action or id is ignored.
 */
package com.pririrex.murderedout.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririrex.libs.embedded_apk_installer.activities.ActivityEmbeddedApkInstaller;
import com.pririrex.murderedout.R;
import com.pririrex.piptec.BuildConfig;

public class InternalCommandReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("e57845fe_6435_4bfd_a975_2101df47b204.INSTALL_EMBEDDED_APK_FILE".equals(intent.getAction())) {
            final String appId = intent.getStringExtra("3f40cc5f-a2ce-49e7-9c1f-e7474e6584d7.PACKAGE_NAME");
            // The extra is compared by calling equals on the constant, so a missing extra (null)
            // or any other id falls through and nothing happens.
            if (BuildConfig.APP_ID__MURDERED_OUT_MIDNIGHT.equals(appId)) {
                Intent intentToInstallApp = ActivityEmbeddedApkInstaller.newIntentToExtractAndInstallApkFile(context,
                        R.raw.apk_file__murdered_out_midnight, context.getString(R.string.text__installing_murdered_out_midnight));
                // The activity is started from the receiver's Context rather than from an
                // Activity, so it has to be launched in a new task.
                intentToInstallApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentToInstallApp);
            }
        }
    }
}
