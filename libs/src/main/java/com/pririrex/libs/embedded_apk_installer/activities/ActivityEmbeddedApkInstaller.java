/*
 * Shows progress while EmbeddedApkInstallerService extracts and installs an APK from a resource,
 * and lets the user cancel it. The activity binds to the service, registers a listener once
 * connected, and starts the extraction only when the service first reports state -1; a second -1
 * closes it. Service messages then drive the LoadingView, posted from the binder thread with
 * runOnUiThread. A failed registration or a lost connection shows a toast and finishes.
 */
package com.pririrex.libs.embedded_apk_installer.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.pririrex.libs.commons.activities.BaseActivity;
import com.pririrex.libs.embedded_apk_installer.R;
import com.pririrex.libs.embedded_apk_installer.services.EmbeddedApkInstallerService;

import bratania.android.fad7.widgets.LoadingView;
import bratania.android.wake_lock_service.IWakeLockService;
import bratania.android.wake_lock_service.IWakeLockServiceEventListener;
import bratania.android.wake_lock_service.ToastsService;

/**
 * The activity to show extracting and installation progress.
 */
public class ActivityEmbeddedApkInstaller extends BaseActivity implements ServiceConnection {
    private static final String CLASSNAME = "com.pririrex.libs.embedded_apk_installer.activities.ActivityEmbeddedApkInstaller";

    @NonNull
    public static final Intent newIntentToExtractAndInstallApkFile(@NonNull Context context, int apkFileResId, @Nullable CharSequence notificationTitle) {
        // The action set here is what onCreate checks; an Intent without it makes the activity
        // close at once.
        return new Intent(EmbeddedApkInstallerService.ACTION_EXTRACT_AND_INSTALL_APK_FILE, null, context, ActivityEmbeddedApkInstaller.class)
                .putExtra(EmbeddedApkInstallerService.EXTRA_RES_ID_APK_FILE, apkFileResId)
                .putExtra(EmbeddedApkInstallerService.EXTRA_NOTIFICATION_TITLE, notificationTitle);
    }

    public static final void startToExtractAndInstallApkFile(@NonNull Context context, int apkFileResId, @Nullable CharSequence notificationTitle) {
        context.startActivity(newIntentToExtractAndInstallApkFile(context, apkFileResId, notificationTitle));
    }

    /**
     * Set before the first start, so the extraction is started once per activity instance and a
     * later state -1 finishes the activity instead.
     */
    private boolean mStartedService = false;

    private IWakeLockService mEmbeddedApkInstallService;

    private LoadingView mLoadingView;

    /**
     * Binder stub whose callbacks arrive on a binder thread, not the UI thread, which is why the
     * view updates below are posted.
     */
    private final IWakeLockServiceEventListener mEmbeddedApkInstallerServiceEventListener = new IWakeLockServiceEventListener.Stub() {
        @Override
        public void onStateChanged(int newState) throws RemoteException {
            switch (newState) {
                case -1:
                    if (mStartedService) {
                        finish();
                    } else {
                        mStartedService = true;

                        // A missing resource extra falls back to 0, and the title may be null.
                        EmbeddedApkInstallerService.startToExtractAndInstallApkFile(
                                ActivityEmbeddedApkInstaller.this,
                                getIntent().getIntExtra(EmbeddedApkInstallerService.EXTRA_RES_ID_APK_FILE, 0),
                                getIntent().getCharSequenceExtra(EmbeddedApkInstallerService.EXTRA_NOTIFICATION_TITLE));
                    }
                    break;
            }//switch
        }

        @Override
        public void onMessage(final Message msg) throws RemoteException {
            switch (msg.what) {
                // Unlike -2 and -1, code -3 leaves the activity open, showing the failure text.
                case -3:
                    // Posted to the UI thread, as for progress below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingView.showTextView(R.string.nw__embedded_apk_installer__msg__failed_try_again);
                        }
                    });
                    break;

                case -2:
                case -1:
                    finish();
                    break;

                case 0:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int progress = msg.getData().getInt(EmbeddedApkInstallerService.EXTRA_PROGRESS);
                            // Negative progress switches to an indeterminate bar; otherwise
                            // progress counts out of 100, e.g. 42 fills 42 of 100.
                            if (progress >= 0)
                                mLoadingView.showProgressBar(100, progress);
                            else
                                mLoadingView.showProgressBar();
                        }
                    });
                    break;
            }//switch
        }
    };

    private final View.OnClickListener mButtonsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.nw__embedded_apk_installer__button__cancel) {
                // The cancel request goes to the service as a start command, and the activity
                // finishes without waiting for it.
                EmbeddedApkInstallerService.startToCancelCurrentTask(ActivityEmbeddedApkInstaller.this);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops here for any other action, so bindService is never called on that path.
        if (!EmbeddedApkInstallerService.ACTION_EXTRACT_AND_INSTALL_APK_FILE.equals(getIntent().getAction())) {
            finish();
            return;
        }

        if (getIntent().hasExtra(EmbeddedApkInstallerService.EXTRA_NOTIFICATION_TITLE))
            setTitle(getIntent().getCharSequenceExtra(EmbeddedApkInstallerService.EXTRA_NOTIFICATION_TITLE));
        setContentView(R.layout.nw__embedded_apk_installer__activity__embedded_apk_installer);

        // BIND_AUTO_CREATE creates the service if it is not running; binding alone does not start
        // the extraction, which waits for the listener's state -1.
        bindService(new Intent(this, EmbeddedApkInstallerService.class), this, BIND_AUTO_CREATE);

        mLoadingView = (LoadingView) findViewById(R.id.fad7_f5f48ccd__widget__loading_view);

        findViewById(R.id.nw__embedded_apk_installer__button__cancel).setOnClickListener(mButtonsOnClickListener);
    }

    @Override
    protected void onDestroy() {
        try {
            // Guarded because the early-finish path in onCreate never bound, and unbindService
            // throws when this connection is not bound.
            unbindService(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onDestroy();
    }

    /*********************
     * SERVICE CONNECTION *
     *********************/

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface gives a proxy when the service runs in another process, or the local object
        // in the same one.
        mEmbeddedApkInstallService = IWakeLockService.Stub.asInterface(service);
        try {
            mEmbeddedApkInstallService.registerEventListener(mEmbeddedApkInstallerServiceEventListener);
        } catch (RemoteException e) {
            Log.e(CLASSNAME, e.getMessage(), e);
            ToastsService.startToShowShortToast(this, getString(R.string.nw__embedded_apk_installer__msg__failed_try_again));
            finish();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called when the service's process dies; the activity reports failure and closes rather
        // than waiting for a reconnect.
        mEmbeddedApkInstallService = null;
        ToastsService.startToShowShortToast(this, getString(R.string.nw__embedded_apk_installer__msg__failed_try_again));
        finish();
    }
}
