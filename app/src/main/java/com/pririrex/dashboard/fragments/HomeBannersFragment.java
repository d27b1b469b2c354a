/*
 * Shows the home page: a list of banners from BannersAdapter, with an optional card above it that
 * offers to install, update or open an app whose apk is bundled as a raw resource. When the card
 * is enabled, onCreateView registers a PackageEventReceiver for package broadcasts, and both it
 * and that receiver start an EmbeddedAppActionUpdater. The updater reads the embedded package's
 * installed version off the main thread, then picks an EmbeddedAppAction, stores it in the shared
 * embeddedAppAction field and fills the card. Card clicks read that field to run the installer or
 * launch the embedded app, and onDestroy unregisters the receiver.
 */
package com.pririrex.dashboard.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pririrex.dashboard.MainActivity;
import com.pririrex.dashboard.R;
import com.pririrex.dashboard.adapters.BannersAdapter;
import com.pririrex.dashboard.fragments.base.BasePageFragment;
import com.pririrex.libs.embedded_apk_installer.activities.ActivityEmbeddedApkInstaller;

/**
 * Serves as the BannersClickListener of its own adapter, so banner taps arrive at onBannerClick.
 */
public class HomeBannersFragment extends BasePageFragment implements BannersAdapter.BannersClickListener
{
    /**
     * Set by the most recent EmbeddedAppActionUpdater run and null before it; the card's click
     * listener ignores clicks while it is null.
     */
    private EmbeddedAppAction embeddedAppAction;
    /**
     * Also marks whether setup ran: onCreateView registers a receiver only while this is null, and
     * onDestroy unregisters it only when set.
     */
    private PackageEventReceiver mPackageEventReceiver;
    /**
     * Starts as the layout's card view, which may be a ViewStub; inflateCard replaces it with the
     * inflated view so later code works on a real card.
     */
    private View mCard;
    private RecyclerView mRecyclerView;

    /**
     * The receiver is registered for these actions and ignores any intent whose action is not
     * among them.
     */
    private static final String[] PACKAGE_EVENT_ACTIONS = {
            Intent.ACTION_PACKAGE_ADDED,
            Intent.ACTION_PACKAGE_REPLACED,
            Intent.ACTION_PACKAGE_REMOVED
    };
    /**
     * Checked in onCreateView to decide whether the embedded-app card is enabled at all.
     */
    private static final String[] CONTAINER_APP_IDS = {
            "com.example.murderedout",
            "com.example.piptecgreen",
    };

    /**
     * Each embedded app has an install, an open and an update constant that share package ids, apk
     * resource and installing text and differ only in icon, title and hint; the get*Action methods
     * move between the three constants of one app.
     */
    private enum EmbeddedAppAction {
        INSTALL_PIPTEC_CLASSIC("com.example.piptecgreen",
                "com.example.piptecclassic",
                R.raw.apk_file__piptec_classic,
                R.drawable.app_ic_drawer_file_download_dark,
                R.string.text__install_piptec_classic,
                R.string.text__install_hint,
                R.string.text__installing_piptec_classic),
        OPEN_PIPTEC_CLASSIC("com.example.piptecgreen",
                "com.example.piptecclassic",
                R.raw.apk_file__piptec_classic,
                R.drawable.app_ic_drawer_launch_dark,
                R.string.text__open_piptec_classic,
                R.string.text__open_hint,
                R.string.text__installing_piptec_classic),
        UPDATE_PIPTEC_CLASSIC("com.example.piptecgreen",
                "com.example.piptecclassic",
                R.raw.apk_file__piptec_classic,
                R.drawable.app_ic_drawer_update_dark,
                R.string.text__update_piptec_classic,
                R.string.text__update_hint,
                R.string.text__installing_piptec_classic),

        INSTALL_MURDERED_OUT_MIDNIGHT("com.example.murderedout",
                "com.example.murderedoutmidnight",
                R.raw.apk_file__murdered_out_midnight,
                R.drawable.app_ic_drawer_file_download_dark,
                R.string.text__install_murdered_out_midnight,
                R.string.text__install_hint,
                R.string.text__installing_murdered_out_midnight),
        OPEN_MURDERED_OUT_MIDNIGHT("com.example.murderedout",
                "com.example.murderedoutmidnight",
                R.raw.apk_file__murdered_out_midnight,
                R.drawable.app_ic_drawer_launch_dark,
                R.string.text__open_murdered_out_midnight,
                R.string.text__open_hint,
                R.string.text__installing_murdered_out_midnight),
        UPDATE_MURDERED_OUT_MIDNIGHT("com.example.murderedout",
                "com.example.murderedoutmidnight",
                R.raw.apk_file__murdered_out_midnight,
                R.drawable.app_ic_drawer_update_dark,
                R.string.text__update_murdered_out_midnight,
                R.string.text__update_hint,
                R.string.text__installing_murdered_out_midnight),
        ;
        /**
         * containerAppId is compared with a fixed id to choose which constants apply;
         * embeddedAppId is the package queried for its version, matched against package broadcasts
         * and launched.
         */
        public final String containerAppId;
        public final String embeddedAppId;

        /** Raw resource id of the embedded apk file */
        public final int rawIdApkFile;
        /**
         * Icon, title and hint are shown on the card; resInstallingText is resolved to a string
         * and passed to the installer activity.
         */
        public final int resIcon;
        public final int resTitle;
        public final int resHint;
        public final int resInstallingText;

        EmbeddedAppAction(String containerAppId, String embeddedAppId, int rawIdApkFile, int resIcon, int resTitle, int resHint, int resInstallingText){
            this.containerAppId = containerAppId;
            this.embeddedAppId = embeddedAppId;
            this.rawIdApkFile = rawIdApkFile;
            this.resIcon = resIcon;
            this.resTitle = resTitle;
            this.resHint = resHint;
            this.resInstallingText = resInstallingText;
        }
        /**
         * Returns the install constant of the same app, e.g. OPEN_PIPTEC_CLASSIC gives
         * INSTALL_PIPTEC_CLASSIC; every constant has a case, so the result is never null.
         */
        public EmbeddedAppAction getInstallAction(){
            EmbeddedAppAction res = null;
            switch (this){
                case INSTALL_PIPTEC_CLASSIC:
                case OPEN_PIPTEC_CLASSIC:
                case UPDATE_PIPTEC_CLASSIC:
                    res = INSTALL_PIPTEC_CLASSIC;
                    break;
                case INSTALL_MURDERED_OUT_MIDNIGHT:
                case OPEN_MURDERED_OUT_MIDNIGHT:
                case UPDATE_MURDERED_OUT_MIDNIGHT:
                    res = INSTALL_MURDERED_OUT_MIDNIGHT;
                    break;
            }
            return res;
        }
        /**
         * Same mapping as getInstallAction, but to the open constant of the app.
         */
        public EmbeddedAppAction getOpenAction(){
            EmbeddedAppAction res = null;
            switch (this){
                case INSTALL_PIPTEC_CLASSIC:
                case OPEN_PIPTEC_CLASSIC:
                case UPDATE_PIPTEC_CLASSIC:
                    res = OPEN_PIPTEC_CLASSIC;
                    break;
                case INSTALL_MURDERED_OUT_MIDNIGHT:
                case OPEN_MURDERED_OUT_MIDNIGHT:
                case UPDATE_MURDERED_OUT_MIDNIGHT:
                    res = OPEN_MURDERED_OUT_MIDNIGHT;
                    break;
            }
            return res;
        }
        /**
         * Same mapping as getInstallAction, but to the update constant of the app.
         */
        public EmbeddedAppAction getUpdateAction(){
            EmbeddedAppAction res = null;
            switch (this){
                case INSTALL_PIPTEC_CLASSIC:
                case OPEN_PIPTEC_CLASSIC:
                case UPDATE_PIPTEC_CLASSIC:
                    res = UPDATE_PIPTEC_CLASSIC;
                    break;
                case INSTALL_MURDERED_OUT_MIDNIGHT:
                case OPEN_MURDERED_OUT_MIDNIGHT:
                case UPDATE_MURDERED_OUT_MIDNIGHT:
                    res = UPDATE_MURDERED_OUT_MIDNIGHT;
                    break;
            }
            return res;
        }
    }


    @Override
    public int getTitle() {
        return R.string.home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bare list layout also holds the card view, possibly a ViewStub, that is looked up
        // below.
        View v = inflater.inflate(R.layout.fragment_recyclerview_bare,container,false);
        mRecyclerView = ButterKnife.findById(v, android.R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        BannersAdapter adapter = new BannersAdapter(getActivity(), this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);


        final Activity activity = getActivity();
        // Becomes true only when the fixed id equals an entry of CONTAINER_APP_IDS; it gates the
        // receiver registration and every updater run started here.
        boolean isContainerApp = false;
        for (String id: CONTAINER_APP_IDS){
            if ("com.example.murderedoutmidnight".equals(id)){
                isContainerApp = true;
                break;
            }
        }
        mCard = ButterKnife.findById(v,R.id.card);
        // A null receiver means this is the first view created for this fragment instance. Later
        // view recreations reuse the existing receiver, inflate or show the new layout's card, and
        // fill it again.
        if (mPackageEventReceiver == null){
            // Stays hidden until an updater picks an action; onPostExecute then inflates or shows
            // it.
            mCard.setVisibility(View.GONE);
            /** Only enable embedded apk file install card if this container app is supported */
            if (isContainerApp && activity != null){
                // Sets the initial action now; later runs are started by package broadcasts.
                new EmbeddedAppActionUpdater().execute();
                mPackageEventReceiver = new PackageEventReceiver();
                final IntentFilter intentFilter = new IntentFilter();
                // Package broadcasts carry a package: data URI, so without this scheme the filter
                // would match none of them.
                intentFilter.addDataScheme("package");
                for (final String a: PACKAGE_EVENT_ACTIONS){
                    intentFilter.addAction(a);
                }
                // Registered on the activity, so onDestroy unregisters it from the activity.
                activity.registerReceiver(mPackageEventReceiver, intentFilter);
            }
        } else if (isContainerApp){
            // A recreated view brings a fresh card that is either a ViewStub to inflate or a view
            // to show again before the updater refills it.
            if (mCard instanceof ViewStub){
                mCard = inflateCard();
            } else {
                mCard.setVisibility(View.VISIBLE);
            }
            new EmbeddedAppActionUpdater().execute();
        }
        return v;
    }
    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        // A non-null receiver means it was registered in onCreateView, so unregistering cannot hit
        // an unknown receiver.
        if (mPackageEventReceiver != null && activity != null){
            activity.unregisterReceiver(mPackageEventReceiver);
        }
        super.onDestroy();
    }
    @Override
    public void onResume(){
        super.onResume();
        // The cast requires the host to be MainActivity; the changelog and tutorial checks run on
        // every resume of this page.
        if (getActivity() != null){
            ((MainActivity)getActivity()).showChangelogIfNecessary(false);
            ((MainActivity)getActivity()).showTutorialIfNecessary();
        }
    }

    @Override
    public void onBannerClick(String url) {
        // Opens the url with whichever app handles ACTION_VIEW for it; with no such app,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
    }

    /**
     * Requires mCard to still be a ViewStub, or the cast fails; inflates it, stores and returns
     * the inflated view, wires its click handler and sizes the list's top margin.
     */
    public View inflateCard(){
        mCard = ((ViewStub)mCard).inflate();
        mCard.findViewById(R.id.card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = getActivity();
                if (embeddedAppAction != null && activity != null){
                    // Install and update take the same path: the apk from rawIdApkFile is handed
                    // to the installer activity along with the installing text.
                    switch (embeddedAppAction){
                        case INSTALL_PIPTEC_CLASSIC:
                        case UPDATE_PIPTEC_CLASSIC:
                        case INSTALL_MURDERED_OUT_MIDNIGHT:
                        case UPDATE_MURDERED_OUT_MIDNIGHT:
                            ActivityEmbeddedApkInstaller.startToExtractAndInstallApkFile(activity,
                                    embeddedAppAction.rawIdApkFile,
                                    getString(embeddedAppAction.resInstallingText));
                            break;
                        case OPEN_PIPTEC_CLASSIC:
                        case OPEN_MURDERED_OUT_MIDNIGHT:
                            // Targets an activity with this activity's class name inside the
                            // embedded package and finishes this one; if none exists the exception
                            // is printed and this activity stays open.
                            Intent intent = IntentCompat.makeMainActivity(
                                    new ComponentName(
                                            embeddedAppAction.embeddedAppId,
                                            activity.getClass().getName()));
                            try {
                                startActivity(intent);
                                activity.finish();
                            } catch (ActivityNotFoundException ex){
                                ex.printStackTrace();
                            }
                            break;
                    }
                }
            }
        });
        // Waits for the first layout, when the card has a measured height, then pushes the list
        // down by that height so the card does not cover it; e.g. a card measured at 240 px gives
        // a 240 px top margin. Removing the listener makes this run only once.
        final ViewTreeObserver observer = mCard.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                observer.removeOnGlobalLayoutListener(this);
                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mRecyclerView.getLayoutParams();
                lp.topMargin = mCard.getMeasuredHeight();
                mRecyclerView.setLayoutParams(lp);
            }
        });

        return mCard;
    }



    /**
     * Reruns the updater when a matching package is added, replaced or removed, so the card can
     * switch between install, update and open.
     */
    private class PackageEventReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            for (String eventAction : PACKAGE_EVENT_ACTIONS) {
                if (eventAction.equals(action)) {
                    // The data URI has the form package:<name>, so its scheme-specific part is the
                    // bare package name.
                    String packageName = intent.getData().getSchemeSpecificPart();
                    if (!TextUtils.isEmpty(packageName)) {
                        for (EmbeddedAppAction a : EmbeddedAppAction.values()) {
                            // Only constants whose containerAppId equals the fixed id count; the
                            // first whose embeddedAppId matches starts a single update and ends
                            // the search.
                            if ("com.example.murderedoutmidnight".equals(a.containerAppId) && a.embeddedAppId.equals(packageName)) {
                                new EmbeddedAppActionUpdater().execute();
                                return;
                            }
                        }
                    }
                    // The action matched, so no other action in the list needs checking even if
                    // the package was empty or unrelated.
                    break;
                }
            }
        }
    }


    /**
     * The package query runs off the main thread and the view changes run back on it; the result
     * is the embedded app's versionCode, or -1 when none is found.
     */
    private class EmbeddedAppActionUpdater extends AsyncTask<Void,Void,Integer>{
        @Override
        protected Integer doInBackground(Void... params) {
            Activity activity = getActivity();
            try {
                for (EmbeddedAppAction a : EmbeddedAppAction.values()) {
                    // Only the first constant passing this check is looked up, and its package's
                    // versionCode is returned at once.
                    if ("com.example.murderedoutmidnight".equals(a.containerAppId) && activity != null) {
                        return activity.getPackageManager().getPackageInfo(a.embeddedAppId, 0).versionCode;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is reported as -1, the same value as finding no matching
                // constant.
                return -1;
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer embeddedAppVersionCode) {
            super.onPostExecute(embeddedAppVersionCode);
            Activity activity = getActivity();
            // The fragment may have detached or the activity may be finishing while the query ran,
            // so the views are left untouched then.
            if (activity == null || activity.isFinishing() || isCancelled()){
                return;
            }
            View card = mCard;
            if (card == null){
                return;
            }
            embeddedAppAction = null;
            for (EmbeddedAppAction a : EmbeddedAppAction.values()) {
                if (!"com.example.murderedoutmidnight".equals(a.containerAppId)) continue;
                // Example: -1 (not installed) picks install, 100 picks update, and 109 or higher
                // picks open; the break lets only the first matching constant decide.
                if (!(embeddedAppVersionCode > 0)) {
                    embeddedAppAction = a.getInstallAction();
                } else if (embeddedAppVersionCode < 109) {
                    embeddedAppAction = a.getUpdateAction();
                } else {
                    embeddedAppAction = a.getOpenAction();
                }
                break;
            }
            // A card that is still a ViewStub is inflated here, which also sets its click handler
            // and the list's top margin.
            if (card instanceof ViewStub){
                card = inflateCard();
            } else {
                card.setVisibility(View.VISIBLE);
            }
            // Title, hint and icon all come from the action chosen above, so they change with each
            // updater run.
            TextView tvTitle = ButterKnife.findById(card,R.id.title);
            tvTitle.setText(embeddedAppAction.resTitle);
            TextView tvHint = ButterKnife.findById(card,R.id.subtitle);
            tvHint.setText(embeddedAppAction.resHint);

            ImageView ivIcon = ButterKnife.findById(card,R.id.icon);
            ivIcon.setImageResource(embeddedAppAction.resIcon);
        }
    }

}
