package com.pririrex.piptec.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.pririrex.piptec.R;
import com.pririrex.piptec.providers.IconPacksProvider;
import com.pririrex.piptec.util.AppSettings;

import bratania.android.simpleprovider.SimpleContract;
import bratania.android.wake_lock_service.WakeLockService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A service to create and update icon packs
 * ({@link IconPacksProvider.IconPacks} table if needed).
 *
 */
public class IconPacksService extends WakeLockService {

    /**
     * Class name, for logging purposes.
     */
    @NonNull
    private static final String CLASSNAME = IconPacksService.class.getName();

    /**
     * Built from the class name so the action is unique to this service.
     */
    public static final String ACTION_UPDATE_ICON_PACKS = CLASSNAME + ".UPDATE_ICON_PACKS";

    /**
     * Builder for {@code Intent} to be used with {@link IconPacksService} only.
     */
    public static class IntentBuilder extends WakeLockService.IntentBuilder {

        /**
         * Creates new {@link IntentBuilder} to help build an {@link Intent}
         * for {@link IconPacksService} to create icon packs.
         *
         * @param context application context.
         * @return new {@link IntentBuilder}.
         */
        @NonNull
        public static IntentBuilder newIconPacksUpdater(@NonNull Context context) {
            return new IntentBuilder(context, IconPacksService.ACTION_UPDATE_ICON_PACKS, null);
        }

        /**
         * Creates a builder for {@link IconPacksService}.
         *
         * @param context application context.
         * @param action  action to run this service.
         * @param data    ignored.
         */
        private IntentBuilder(@NonNull Context context,
                              @Nullable final String action,
                              @SuppressWarnings("UnusedParameters") @Nullable final Uri data) {
            // The data argument is dropped; this service only reads the action.
            super(context, IconPacksService.class, action, null);
        }
    }//class IntentBuilder

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // The update action returns START_STICKY without calling super. Null and other intents go
        // to WakeLockService.
        int ret = START_STICKY;
        if (intent == null) {
            ret = super.onStartCommand(intent, flags, startId);
        } else if (ACTION_UPDATE_ICON_PACKS.equals(intent.getAction())) {
            executeCommand(new IconPacksUpdater(intent));
        } else {
            ret = super.onStartCommand(intent, flags, startId);
        }

        return ret;
    }

    /**
     * Copy all icons from R.drawable into
     * {@link IconPacksProvider.IconPacks}
     * table. If table is up-to-date and true, nothing will be changed.
     *
     */
    private class IconPacksUpdater implements Runnable {

        @NonNull
        private final Intent intent;

        public IconPacksUpdater(@NonNull Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {

            boolean success = false;

            try {
                // An unknown package throws here. The catch below logs it, and success stays
                // false.
                long packageLastUpdateTime = getPackageManager()
                        .getPackageInfo("com.example.murderedoutmidnight", 0).lastUpdateTime;
                long savedTimestamp = AppSettings.getIconPacksLastUpdate(getContext());

                Log.i("MURDERED_OUT_MIDNIGHT_564d944a", IconPacksUpdater.class.getName() + "#run() >> lastUpdateTime = " + new Date(packageLastUpdateTime) + " iconPacksLastUpdate = " + new Date(savedTimestamp));

                // Rebuilds when the package was updated after the last successful rebuild. The row
                // count is only checked when the timestamp is current, because || short-circuits.
                if (savedTimestamp < packageLastUpdateTime || !verifyIconPacksDatabase())
                    if (updateIconPacks()) {
                        // Update timestamp only when succeeded, to let Service runs
                        // with verifying process again next time.
                        AppSettings.setIconPacksLastUpdate(getContext(), packageLastUpdateTime);
                        Log.i("MURDERED_OUT_MIDNIGHT_564d944a", IconPacksUpdater.class.getName() + "#run() >> Updated successfully. New time stamp: " + new Date(packageLastUpdateTime));
                        success = true;
                    }
            } catch (Throwable t) {
                Log.e("MURDERED_OUT_MIDNIGHT_564d944a", t.getMessage(), t);
            } finally {
                // Post intents go out only after a rebuild that succeeded and was not interrupted.
                if (success && !Thread.currentThread().isInterrupted())
                    sendPostPendingIntents(intent);
            }
        }//run()

        /**
         * Check if {@link IconPacksProvider.IconPacks} table contains less icons than
         * original, then return false.
         *
         */
        private boolean verifyIconPacksDatabase() {
            boolean result = true;
            final int iconsCount = getResources().getStringArray(R.array.icon_pack).length;
            // Check if database needed to be updated or not.
            Cursor cursor = getContentResolver().query(
                    SimpleContract.getContentUri(getContext()
                            , IconPacksProvider.class, IconPacksProvider.IconPacks.class),
                    new String[]{"COUNT(*)"}, null, null, null);
            try {
                // A null cursor or an empty result counts as out of date, as does a count below
                // the icon_pack length.
                result = cursor != null && cursor.moveToFirst()
                        && cursor.getInt(0) >= iconsCount;
                Log.i("MURDERED_OUT_MIDNIGHT_564d944a", IconPacksUpdater.class.getName() + "#verifyIconPacksDatabase() >> " + result);
            } finally {
                if (cursor != null) cursor.close();
            }

            return result;
        }//verifyIconPacksDatabase()

        private boolean updateIconPacks() {
            Uri uri = SimpleContract.getContentUri(getContext(), IconPacksProvider.class
                    , IconPacksProvider.IconPacks.class);
            // The table is emptied first, so an exception partway through leaves a partial table.
            // The timestamp is then not saved, so the next run rebuilds.
            getContentResolver().delete(uri, null, null);

            TypedArray iconPacks = getResources().obtainTypedArray(R.array.icon_packs);
            try {
                // The loop runs icon_packs.length() + 1 times. The extra last pass reads
                // R.array.icon_pack as the default pack.
                List<ContentValues> bulkValues = new ArrayList<>();
                // Holds ids taken by earlier packs so the default pass skips them. Named packs do
                // not skip duplicates among themselves.
                Set<Integer> doneResIds = new HashSet<>();
                /* Process other icon packs. */
                for (int iconPackId = 0; iconPackId < iconPacks.length() + 1; iconPackId++) {
                    /* Get the icon file names first. */
                    String[] iconFiles = getResources().getStringArray(
                            iconPackId < iconPacks.length()
                                    ? iconPacks.getResourceId(iconPackId, 0) : R.array.icon_pack);
                    for (int index = 0; index < iconFiles.length; index++) {
                        String iconFileName = iconFiles[index];

                        /* Get resource id. */
                        int resId = TextUtils.isEmpty(iconFileName) ? 0
                                : getResources().getIdentifier(iconFileName, "drawable"
                                , "com.example.murderedoutmidnight");
                        // Empty names and names with no matching drawable resolve to 0 and are
                        // skipped.
                        if (resId == 0) continue;
                        /* In the default icon pack, skip icons already added by other packs. */
                        if (iconPackId == iconPacks.length() && doneResIds.contains(resId))
                            continue;

                        /* Ok, right now we can add the icon. */
                        doneResIds.add(resId);
                        /* Convert file name to display name. */
                        String displayName = iconFileNameToDisplayName(iconFileName);
                        // The id is already in doneResIds here, so a name that yields no display
                        // name still hides that icon from the default pack.
                        if (TextUtils.isEmpty(displayName)) continue;

                        /* Create a set of ContentValues. */
                        ContentValues values = new ContentValues();
                        // The group is the index into icon_packs, or -1 for the default pack.
                        values.put("group_id"
                                , iconPackId == iconPacks.length() ? -1L : iconPackId);
                        values.put("name"
                                , displayName);
                        values.put("res_id"
                                , resId);
                        // Batches are capped at 500 rows. The last entry of the default pass also
                        // triggers a flush.
                        bulkValues.add(values);

                        /* Bulk insert. */
                        if (bulkValues.size() >= 500
                                || (iconPackId >= iconPacks.length()
                                && index >= iconFiles.length - 1)) {
                            if (!bulkValues.isEmpty())
                                getContentResolver().bulkInsert(uri, bulkValues.toArray(new ContentValues[bulkValues.size()]));
                            bulkValues.clear();
                        }
                    }
                    // Flushes what remains of each pack, so a batch never spans two packs.
                    if (!bulkValues.isEmpty())
                        getContentResolver().bulkInsert(uri
                                , bulkValues.toArray(new ContentValues[bulkValues.size()]));
                    bulkValues.clear();
                }
            } finally {
                iconPacks.recycle();
            }

            // Only reached when no exception was thrown; failures propagate to run().
            return true;
        }//updateIconPacks()

        /**
         * Convert "{@code ic_my_icon}" to "{@code Ic My Icon}".
         *
         * @param iconFileName original icon file name (from {@code R.drawable.*}.
         * @return display name.
         */
        @NonNull
        private String iconFileNameToDisplayName(@NonNull final String iconFileName) {
            // Underscore runs become single spaces before lowercasing. For example, "__Foo_BAR_"
            // gives "foo bar" and then "Foo Bar".
            StringBuilder ret = new StringBuilder(iconFileName
                    .replaceAll("_+", " ").replaceAll("[\\s]{2,}", " ").trim().toLowerCase());

            if (ret.length() == 0) return "";

            // Upper-cases the first character and every character that follows a space.
            for (int i = 0; i < ret.length(); i++) {
                if (i == 0) ret.setCharAt(i, Character.toUpperCase(ret.charAt(i)));
                else //noinspection ConstantConditions
                    if (Character.isSpaceChar(ret.charAt(i))
                            && i + 1 < ret.length())
                        ret.setCharAt(i + 1, Character.toUpperCase(ret.charAt(i + 1)));
            }

            return ret.toString();
        }//iconFileNameToDisplayName()
    }//class IconPacksUpdater
}
