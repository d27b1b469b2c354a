/*
 * Weather widget configuration screen with two tabs, main settings and effects, shown in a
 * ViewPager whose fragments each receive the widget ID. A permission handler asks for fine
 * location without finishing the activity if it is denied. On OK, the main settings fragment must
 * allow the commit; the global measurement system and wind speed are read, both fragments commit,
 * and if either unit changed, every weather widget is refreshed with this one first, otherwise
 * only this one. The activity then returns its result and schedules the updater service; cancel
 * returns a cancelled result.
 */
package com.pririrex.libs.app_widgets.weather.activities;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pririrex.libs.app_widgets.weather.R;
import com.pririrex.libs.app_widgets.weather.fragments.AppWidgetExtraSettingsFragment;
import com.pririrex.libs.app_widgets.weather.fragments.AppWidgetSettingsFragment;
import com.pririrex.libs.app_widgets.weather.receivers.WeatherAppWidgetProvider;
import com.pririrex.libs.app_widgets.weather.services.WeatherAppWidgetsUpdaterService;
import com.pririrex.libs.app_widgets.weather.utils.LibSettings;
import com.pririrex.libs.commons.activities.BaseActivityAppWidgetSettings;
import com.pririrex.libs.commons.appwidgets.AppWidgetUtils;

import bratania.android.fad7.ActivityWithFragments;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to configure app widget settings.
 *
 */
public class ActivityAppWidgetSettings extends BaseActivityAppWidgetSettings {

    /**
     * The intent carries the configure action, this activity as target and the widget ID extra,
     * and its data is set to the intent's own intent-scheme URI, which includes the extra. Intents
     * for different widget IDs therefore have different data and do not compare equal under
     * Intent.filterEquals. The URI is taken before setData, so it does not contain itself.
     */
    public static final Intent newIntentToUpdateAppWidget(final Context context, int appWidgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, null,
                context, ActivityAppWidgetSettings.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }

    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is assigned before super.onCreate() so that it is in place for base setup.
        assignIntentBuilder().setLayoutId(R.layout.nw__weather_app_widget__activity__app_widget_settings);

        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;

        mPager = (ViewPager) findViewById(R.id.nw__weather_app_widget__pager);
        TabLayout tabs = (TabLayout) findViewById(R.id.nw__weather_app_widget__tab);
        // setupWithViewPager creates one tab per adapter page and takes tab titles from
        // getPageTitle.
        mPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), getAppWidgetId()));
        tabs.setupWithViewPager(mPager);

        for (int id : new int[]{
                R.id.nw__weather_app_widget__button__ok,
                R.id.nw__weather_app_widget__button__cancel})
            findViewById(id).setOnClickListener(mButtonsOnClickListener);

        // Only ACCESS_FINE_LOCATION is asked for; returning false keeps the activity open when it
        // is denied, no denial message is given, and nothing extra happens on approval.
        setPermissionsHandler(new ActivityWithFragments.PermissionsHandler() {
            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            }

            @Override
            public boolean shouldFinishWhenRequestingPermissionsNotApproved() {
                return false;
            }

            @Override
            public CharSequence getPermissionsDetailsMessage() {
                return getString(R.string.nw__weather_app_widget__msg__app_widget__permissions_details);
            }

            @Override
            public CharSequence getUserDenialExplainingMessage() {
                return null;
            }

            @Override
            public void onPermissionsApproved() {

            }
        });
    }

    /**
     * Forwards the search request to the settings fragment, if it is shown.
     *
     * @return always {@code false}.
     */
    @Override
    public boolean onSearchRequested() {
        // Both branches return false, so the platform search UI is never started from here. The
        // tabs are the pager's fragments, so they are looked for among all fragments.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Only the first AppWidgetSettingsFragment found receives the request, and a null fragment
        // list is skipped.
        if (fragments != null) for (Fragment fragment : fragments)
        if (fragment instanceof AppWidgetSettingsFragment) {
            ((AppWidgetSettingsFragment) fragment).onSearchRequested();
            return false;
        }

        return false;
    }

    /**
     * Fragment pager adapter.
     */
    private class FragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Fragments.
         */
        private final List<ActivityWithFragments.FragmentInfo> mFragmentInfos = new ArrayList<>();

        /**
         * Titles are indexed by page position, so their order must match the order fragments are
         * added in the constructor: index 0 main, index 1 effects.
         */
        private final int[] mTitleIds = {R.string.nw__weather_app_widget__main,
                R.string.nw__weather_app_widget__effects};

        /**
         * Constructor.
         *
         * @param fragmentManager used to operate fragments.
         * @param appWidgetId     managed app widget's ID.
         */
        public FragmentAdapter(FragmentManager fragmentManager, int appWidgetId) {
            // The order of the two adds sets the page order: main settings at position 0, extra
            // settings at position 1.
            super(fragmentManager);
            /* App Widget Settings Fragment */ {
                Bundle args = new Bundle();
                args.putInt(AppWidgetSettingsFragment.EXTRA_APP_WIDGET_ID, appWidgetId);
                mFragmentInfos.add(new ActivityWithFragments.FragmentInfo(AppWidgetSettingsFragment.class, 0, args));
            }

            {
                Bundle args = new Bundle();
                args.putInt(AppWidgetExtraSettingsFragment.EXTRA_APP_WIDGET_ID, appWidgetId);
                mFragmentInfos.add(new ActivityWithFragments.FragmentInfo(AppWidgetExtraSettingsFragment.class, 0, args));
            }
        }// FragmentAdapter()

        /**
         * Gets fragment.
         *
         * @param position fragment position.
         * @return the fragment.
         */
        @Override
        public Fragment getItem(int position) {
            ActivityWithFragments.FragmentInfo fragmentInfo = mFragmentInfos.get(position);
            Fragment fragment;
            try {
                // A failure to create the fragment is rethrown unchecked, so the pager cannot show
                // a page without its fragment.
                fragment = fragmentInfo.newFragment();
            } catch (Throwable e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }

            // The stored arguments are merged into any the fragment already has instead of
            // replacing them, so the widget ID is added without dropping other entries.
            if (fragmentInfo.args != null) {
                Bundle fargs = fragment.getArguments();
                if (fargs == null) fragment.setArguments(fragmentInfo.args);
                else fargs.putAll(fragmentInfo.args);
            }

            // Each time the effects fragment is created, the theme index stored for this widget is
            // passed to AppWidgetExtraSettingsFragment before the fragment is returned.
            if (fragment instanceof AppWidgetExtraSettingsFragment) {
                AppWidgetExtraSettingsFragment.setThemeIndex(ActivityAppWidgetSettings.this,
                        LibSettings.AppWidgets.getThemeIndex(ActivityAppWidgetSettings.this, getAppWidgetId()));
            }

            return fragment;
        }// getItem()

        /**
         * Gets number of pages.
         *
         * @return number of pages.
         */
        @Override
        public int getCount() {
            return mFragmentInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // mTitleIds has two entries, matching getCount(); a position past 1 would throw.
            return getString(mTitleIds[position]);
        }
    }// @FragmentAdapter

    private final View.OnClickListener mButtonsOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.nw__weather_app_widget__button__ok) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                // With no fragments attached, OK does nothing and the activity stays open.
                if (fragments == null || fragments.isEmpty()) return;
                boolean canCommitSettings = false;
                for (Fragment f : fragments) {
                    if (f instanceof AppWidgetSettingsFragment) {
                        // Only the first AppWidgetSettingsFragment decides; if none is found,
                        // canCommitSettings stays false and nothing is committed.
                        canCommitSettings = ((AppWidgetSettingsFragment) f).canCommitSettings(true);
                        break;
                    }
                }
                if (!canCommitSettings) return;

                final int appWidgetId = getAppWidgetId();

                // The measurement system and wind speed are read before the commits, so a change
                // made by the commits can be detected afterwards; both getters take no widget ID,
                // so they are shared by all widgets.
                LibSettings.AppWidgets.MeasurementSystem oldMeasurementSystem =
                        LibSettings.AppWidgets.getMeasurementSystem(ActivityAppWidgetSettings.this);
                LibSettings.AppWidgets.WindSpeed oldWindSpeed =
                        LibSettings.AppWidgets.getWindSpeed(ActivityAppWidgetSettings.this);

                // Extra settings are committed before the main settings.
                AppWidgetExtraSettingsFragment.commitSettings(ActivityAppWidgetSettings.this, appWidgetId);
                AppWidgetSettingsFragment.commitSettings(ActivityAppWidgetSettings.this, appWidgetId);
                int[] /* for App Widgets */ appWidgetIds = null;
                if (LibSettings.AppWidgets.getMeasurementSystem(ActivityAppWidgetSettings.this) != oldMeasurementSystem
                        || LibSettings.AppWidgets.getWindSpeed(ActivityAppWidgetSettings.this) != oldWindSpeed) {
                    // remove(Integer.valueOf(...)) removes the ID by value, not by index, and
                    // add(0, ...) puts it first. Example: IDs [3, 7, 9] for widget 7 become [3,
                    // 9], then [7, 3, 9]; an ID missing from the list is still put first.
                    List<Integer> all = AppWidgetUtils.getAppWidgetIds(ActivityAppWidgetSettings.this, WeatherAppWidgetProvider.class);
                    all.remove(Integer.valueOf(appWidgetId));
                    all.add(0, appWidgetId);

                    appWidgetIds = new int[all.size()];
                    for (int i = 0; i < appWidgetIds.length; ++i) appWidgetIds[i] = all.get(i);
                } else appWidgetIds = new int[]{appWidgetId};

                // The result carries the widget ID in EXTRA_APPWIDGET_ID. finish() only asks for
                // the activity to close, so the updater is still scheduled with this activity as
                // context.
                setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
                finish();
                WeatherAppWidgetsUpdaterService.scheduleAppWidgetsUpdater(ActivityAppWidgetSettings.this, appWidgetIds);
            } else if (id == R.id.nw__weather_app_widget__button__cancel) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    };
}
