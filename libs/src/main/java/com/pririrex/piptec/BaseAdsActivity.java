/*
 * Adds AdMob banner and interstitial ads to activities, but only when the application id appears
 * in a fixed list of ad-supported ids. Each setContentView call tries to set up a banner in a
 * container view from the layout, and the banner is only added to that container once an ad has
 * loaded. An interstitial is created in onCreate if a subclass opts in, and a new one is requested
 * after each close. It is shown only while the activity is visible and at least a minute after the
 * last-shown time stored through AppSettings. The lifecycle overrides track visibility, pause and
 * resume the banner, and release both ad objects in onDestroy.
 */
package com.pririrex.piptec;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pririrex.piptec.util.Ads;
import com.pririrex.piptec.util.AppSettings;

import java.util.concurrent.TimeUnit;

/**
 * Base Activity containing logic to display ads (AdMob only).
 */
public abstract class BaseAdsActivity extends BaseActivity {

    private static final String CLASSNAME = BaseAdsActivity.class.getName();

    /**
     * 2000 ms, the time the loading dialog stays up before an interstitial is attempted.
     */
    public static final long ADS_LOADING_DIALOG_DELAY = 2000L;

    /**
     * 60000 ms, the minimum gap that showInterstitialAd requires since the stored last-shown time.
     */
    public static final long MIN_PERIOD_INTERSTITIAL_ADS = TimeUnit.MINUTES.toMillis(1);

    /**
     * isThisAppWithAds matches BuildConfig.APPLICATION_ID exactly against these entries, so only
     * ids listed here get ads.
     */
    private static final String[] APP_IDS_WITH_ADS = new String[] {
        BuildConfig.APP_ID__DARK_FLIGHT_FREE,
        BuildConfig.APP_ID__DARK_VOID_FREE,
        BuildConfig.APP_ID__FLIGHT__LITE,
        BuildConfig.APP_ID__LIGHT_VOID_FREE,
        BuildConfig.APP_ID__LINES_DARK_FREE,
        BuildConfig.APP_ID__LINES__FREE,
        BuildConfig.APP_ID__MATERIAL_THINGS__FREE,
        BuildConfig.APP_ID__MURDERED_OUT_FREE,
        BuildConfig.APP_ID__PASTY_FREE,
        BuildConfig.APP_ID__PIPTEC__FREE,
        BuildConfig.APP_ID__RAD_PACK_FREE,
        BuildConfig.APP_ID__THE_GRID_FREE,
        BuildConfig.APP_ID__THEMECRAFT_FREE
    };

    private AdView mAdMobAdView;
    private InterstitialAd mAdMobInterstitialAd;
    /**
     * Set by setupBannerAds from the current layout; once it is non-null, later setContentView
     * calls skip banner setup, and destroyBannerAds does not reset it.
     */
    private ViewGroup mAdViewContainer;

    /**
     * Counted per activity instance and starting at zero, unlike the last-shown time, which is
     * kept through AppSettings.
     */
    private int mInterstitialAdsShownCount = 0;
    /**
     * Set through the public setter and consumed once by the next onResume.
     */
    private boolean mShowLoadingDialogToShowInterstitialAdInOnResume = false;
    /**
     * True from onStart or onResume until onPause or onStop; it keeps showInterstitialAd from
     * showing an ad while the activity is not in the foreground.
     */
    private boolean mVisible = false;

    private final AdListener mAdMobInterstitialAdAdListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d(CLASSNAME, "mAdMobInterstitialAdAdListener >>> onAdFailedToLoad() >> " + errorCode);
        }

        @Override
        public void onAdLoaded() {
            Log.d(CLASSNAME, "mAdMobInterstitialAdAdListener >>> onAdLoaded()");
            onInterstitialAdLoaded();
        }

        @Override
        public void onAdOpened() {
            Log.d(CLASSNAME, "mAdMobInterstitialAdAdListener >>> onAdOpened()");
            // The count and timestamp are recorded when an ad actually opens, so the one-minute
            // gap is measured from that moment.
            mInterstitialAdsShownCount++;
            AppSettings.setInterstitialAdsLastShown(BaseAdsActivity.this, System.currentTimeMillis());
        }

        @Override
        public void onAdClosed() {
            Log.d(CLASSNAME, "mAdMobInterstitialAdAdListener >>> onAdClosed()");
            // Asks for the next interstitial straight away, so isInterstitialAdLoaded can become
            // true again while this same listener stays attached.
            mAdMobInterstitialAd.loadAd(Ads.AdMob.newAdRequest());
        }
    };

    /**
     * Scans the list in a linear pass; with APPLICATION_ID "com.example.murderedout" no entry
     * matches (only the free id is listed), so it returns false.
     */
    public static boolean isThisAppWithAds() {
        for (String appWithAdsId : APP_IDS_WITH_ADS) {
            if (TextUtils.equals(BuildConfig.APPLICATION_ID, appWithAdsId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AdMob Interstitial Ads.
        if (isThisAppWithAds()) {
            // shouldShowAdMobInterstitialAds is read only here, when a subclass calls
            // super.onCreate; if it returns false then, mAdMobInterstitialAd stays null and no
            // interstitial is ever loaded.
            if (Ads.AdMob.isSupported() && shouldShowAdMobInterstitialAds()) {
                // Get the interstitial ad unit id.
                final String adUnitId = Ads.AdMob.getInterstitialAdUnitId(this);
                // A null or empty unit id also leaves the interstitial unset.
                if (!TextUtils.isEmpty(adUnitId)) {
                    mAdMobInterstitialAd = new InterstitialAd(this);
                    mAdMobInterstitialAd.setAdUnitId(adUnitId);
                    mAdMobInterstitialAd.setAdListener(mAdMobInterstitialAdAdListener);
                    final AdRequest adRequest = Ads.AdMob.newAdRequest();
                    mAdMobInterstitialAd.loadAd(adRequest);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mVisible = true; // We are visible now.
    }

    @Override
    protected void onResume() {
        super.onResume();
        // We are visible now.
        mVisible = true;

        // The flag is cleared before the dialog is shown, so each request triggers the dialog only
        // once.
        if (mShowLoadingDialogToShowInterstitialAdInOnResume) {
            // Show the loading dialog that loads the interstitial ad.
            mShowLoadingDialogToShowInterstitialAdInOnResume = false;
            showLoadingDialogToShowInterstitialAd();
        }

        if (mAdMobAdView != null) {
            mAdMobAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause, which mirrors resuming it after
        // super.onResume.
        if (mAdMobAdView != null) {
            mAdMobAdView.pause();
        }

        super.onPause();

        // We are not visible.
        mVisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // We are not visible.
        mVisible = false;
    }

    @Override
    protected void onDestroy() {
        // AdMob Interstitial Ads.
        if (mAdMobInterstitialAd != null) {
            // Removing the listener stops onAdClosed from loading another ad, and onAdOpened from
            // updating this activity, once it is destroyed.
            mAdMobInterstitialAd.setAdListener(null);
            mAdMobInterstitialAd = null;
        }

        destroyBannerAds();

        super.onDestroy();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Runs after super so that findViewById can see the layout just set; the same applies to
        // each overload.
        setupBannerAds();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupBannerAds();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupBannerAds();
    }

    /**
     * Subclasses override this to opt in, but any state it depends on must already be set before
     * super.onCreate is called.
     */
    protected boolean shouldShowAdMobInterstitialAds() {
        // Default, don't try to load an interstitial ad. Subclasses will decide
        // when and if to show an interstitial ad.
        return false;
    }

    public void setShowLoadingDialogToShowInterstitialAdInOnResume(boolean showLoadingDialogToShowInterstitialAdInOnResume) {
        mShowLoadingDialogToShowInterstitialAdInOnResume = showLoadingDialogToShowInterstitialAdInOnResume;
    }

    /**
     * Returns true only when show() was called; e.g. an ad last shown 45 s ago gives 45000 <
     * 60000, so it returns false and the ad stays loaded for a later call.
     */
    protected boolean showInterstitialAd() {
        if (!mVisible) {
            return false;
        }

        if (isInterstitialAdLoaded()) {
            // Check how long since the last interstitial ad.
            final long timePassedSinceLastInterstitialAd = System.currentTimeMillis() -
                    AppSettings.getInterstitialAdsLastShown(this);
            if (timePassedSinceLastInterstitialAd >= MIN_PERIOD_INTERSTITIAL_ADS) {
                // It has been a long time since the last interstitial ad
                // was shown.
                mAdMobInterstitialAd.show();
                return true;
            }
        }

        return false;
    }

    protected void showLoadingDialogToShowInterstitialAd() {
        // If nothing is loaded, no dialog is shown and nothing is scheduled.
        if (isInterstitialAdLoaded()) {
            final MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                    .title(R.string.text__loading)
                    .customView(R.layout.dialog_loading, false)
                    .cancelable(false)
                    .build();
            progressDialog.show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Any Throwable from dismiss is printed and ignored so that showInterstitialAd
                    // still runs, and that call returns false if the activity is no longer
                    // visible.
                    try {
                        progressDialog.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    showInterstitialAd();
                }
            }, ADS_LOADING_DIALOG_DELAY);
        }
    }

    /**
     * An empty hook that runs after every successful interstitial load, including the reloads that
     * follow each close.
     */
    protected void onInterstitialAdLoaded() {

    }

    protected boolean isInterstitialAdLoaded() {
        return mAdMobInterstitialAd != null && mAdMobInterstitialAd.isLoaded();
    }

    protected int getInterstitialAdsShownCount() {
        return mInterstitialAdsShownCount;
    }

    protected AdSize getAdMobBannerAdSize() {
        return AdSize.SMART_BANNER;
    }

    protected void setupBannerAds() {
        // Check if we are a Free version of an app. Only Free apps
        // support ads :-)
        if (isThisAppWithAds() && Ads.AdMob.isSupported()) {
            // Check if we already have an ads container view. If
            // we do, nothing to do.
            if (mAdViewContainer != null) {
                return;
            }

            // Get the ad unit ids.
            final String adMobBannerAdUnitId = Ads.AdMob.getBannerAdUnitId(this);
            // If ids are not found, nothing to do.
            if (TextUtils.isEmpty(adMobBannerAdUnitId)) {
                return;
            }

            // The current layout must provide a container view for the banner ad.
            mAdViewContainer = (ViewGroup) findViewById(R.id.ad_view_container);
            // If the layout has no such container the field stays null, so a later setContentView
            // with a different layout tries the setup again.
            if (mAdViewContainer != null) {
                // Create the AdMob Ads adView.
                mAdMobAdView = new AdView(this);
                mAdMobAdView.setAdSize(getAdMobBannerAdSize());
                mAdMobAdView.setAdUnitId(adMobBannerAdUnitId);
                // This listener uses mAdViewContainer, which is never reset once set, so the
                // container is still there in these callbacks.
                mAdMobAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The ad failed to load, remove the adView (if it
                        // is added).
                        mAdViewContainer.removeAllViews();
                    }

                    @Override
                    public void onAdLoaded() {
                        // The ad loaded, add the adView to the container.
                        mAdViewContainer.removeAllViews();
                        // removeAllViews runs first, so the AdView has no parent when it is added
                        // again after a later load; addView throws if the child already has a
                        // parent.
                        mAdViewContainer.addView(mAdMobAdView);
                    }
                });

                // Load the banner ad.
                final AdRequest adRequest = Ads.AdMob.newAdRequest();
                mAdMobAdView.loadAd(adRequest);
            }
        }
    }

    /**
     * Called from onDestroy; the field is cleared and the listener removed before destroy, so a
     * late load callback cannot add the destroyed view back.
     */
    protected void destroyBannerAds() {
        if (mAdViewContainer != null) {
            mAdViewContainer.removeAllViews();
        }

        if (mAdMobAdView != null) {
            final AdView adView = mAdMobAdView;

            mAdMobAdView = null;

            adView.setAdListener(null);
            adView.destroy();
        }
    }
}
