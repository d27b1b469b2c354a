package com.pririrex.dashboard;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pririrex.dashboard.fragments.HomeBannersFragment;
import com.pririrex.dashboard.fragments.base.BasePageFragment;
import com.pririrex.dashboard.tutorial.TutorialHelper;
import com.pririrex.piptec.services.IconPacksService;

/**
 * The launcher activity: shows the home page in its container, and over it the tutorial and the
 * changelog once each; starts the icon-pack table's update.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String CLASSNAME = MainActivity.class.getName();

    /**
     * The version code whose changelog was shown last.
     */
    private static final String PREF_CHANGELOG_VERSION_CODE = CLASSNAME + ".CHANGELOG_VERSION_CODE";
    private static final String PREF_TUTORIAL_SHOWN = CLASSNAME + ".TUTORIAL_SHOWN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The service fills the icon-pack table, or leaves it when it is up to date.
        startService(IconPacksService.IntentBuilder.newIconPacksUpdater(this).build());

        // After a configuration change the fragment manager has put the page back itself.
        Fragment page = getFragmentManager().findFragmentById(R.id.container);
        if (savedInstanceState == null)
            showHomePage();
        else if (page instanceof BasePageFragment)
            setTitle(((BasePageFragment) page).getTitle());
    }

    private void showHomePage() {
        BasePageFragment page = new HomeBannersFragment();
        getFragmentManager().beginTransaction().replace(R.id.container, page).commit();
        setTitle(page.getTitle());
    }

    /**
     * Shows the changelog once per version code.
     *
     * @param force shows it even when it was shown for this version code.
     */
    public void showChangelogIfNecessary(boolean force) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!force && prefs.getInt(PREF_CHANGELOG_VERSION_CODE, 0) == BuildConfig.VERSION_CODE)
            return;

        prefs.edit().putInt(PREF_CHANGELOG_VERSION_CODE, BuildConfig.VERSION_CODE).apply();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.changelog_title, BuildConfig.VERSION_NAME))
                .setMessage(R.string.changelog)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows the tutorial in place of the home page, once; Skip puts the home page back.
     */
    public void showTutorialIfNecessary() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean(PREF_TUTORIAL_SHOWN, false))
            return;

        prefs.edit().putBoolean(PREF_TUTORIAL_SHOWN, true).apply();
        TutorialHelper.show(this, this);
    }

    /**
     * The tutorial's Skip.
     */
    @Override
    public void onClick(View v) {
        showHomePage();
    }
}
