/*
 * Builder collects content-provider operations for one authority and starts this service. The
 * intent carries the authority and the operations as a parcelable list. onStartCommand unpacks
 * them and hands a runnable to WakeLockService.executeCommand, which applies them as one batch
 * through the content resolver. A failing batch is logged and dropped.
 */
package com.pririrex.libs.commons.services;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import bratania.android.wake_lock_service.WakeLockService;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies batches of content-provider operations off the main thread.
 */
public class CPOExecutor extends WakeLockService {

    private static final String CLASSNAME = CPOExecutor.class.getName();

    private static final String ACTION_APPLY_BATCH = CLASSNAME + ".APPLY_BATCH";
    private static final String EXTRA_AUTHORITY = CLASSNAME + ".AUTHORITY";
    private static final String EXTRA_OPERATIONS = CLASSNAME + ".OPERATIONS";

    /**
     * Builds a batch for one authority.
     */
    public static class Builder {
        private final Context mContext;
        /**
         * Operations accumulate across addOperations calls and are never cleared, so a second
         * schedule sends all of them again.
         */
        private final ArrayList<ContentProviderOperation> mOperations = new ArrayList<>();
        /**
         * Null until authority() is called; schedule sends whatever is set.
         */
        private String mAuthority;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        public Builder authority(String authority) {
            mAuthority = authority;
            return this;
        }

        public Builder addOperations(List<ContentProviderOperation> operations) {
            mOperations.addAll(operations);
            return this;
        }

        /**
         * Hands the batch to the service.
         */
        public void schedule() {
            mContext.startService(new IntentBuilder(mContext, CPOExecutor.class, ACTION_APPLY_BATCH, null).build()
                    .putExtra(EXTRA_AUTHORITY, mAuthority)
                    .putParcelableArrayListExtra(EXTRA_OPERATIONS, mOperations));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action skips straight to the superclass.
        if (intent != null && ACTION_APPLY_BATCH.equals(intent.getAction())) {
            final String authority = intent.getStringExtra(EXTRA_AUTHORITY);
            final ArrayList<ContentProviderOperation> operations = intent.getParcelableArrayListExtra(EXTRA_OPERATIONS);
            executeCommand(new Runnable() {
                @Override
                public void run() {
                    try {
                        getContentResolver().applyBatch(authority, operations);
                    } catch (Exception e) {
                        // Any failure of the batch, such as an OperationApplicationException, is
                        // only logged.
                        Log.e(CLASSNAME, e.getMessage(), e);
                    }
                }
            });
        }
        // Every start, handled here or not, is passed on to WakeLockService.
        return super.onStartCommand(intent, flags, startId);
    }
}
