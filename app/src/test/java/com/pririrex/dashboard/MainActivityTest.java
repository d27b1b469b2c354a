/*
 * Drives MainActivity under Robolectric through its first-run flow: the tutorial page shown in the
 * container, Skip, the changelog dialog and a banner tap. Each start() builds a new activity with
 * no saved state. The default shared preferences last for the whole test method, so a second
 * start() within one test sees the tutorial and changelog already recorded. The main looper is
 * idled after each step so that posted fragment transactions and clicks have run before the
 * assertions.
 */
package com.pririrex.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pririrex.dashboard.fragments.HomeBannersFragment;
import com.pririrex.dashboard.tutorial.ThemesTutorialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: home page, tutorial and changelog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        // setup() runs create, start and resume and makes the window visible. The idle then lets
        // queued work, such as asynchronous fragment commits, finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment page(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private static void skipTutorial(MainActivity activity) {
        activity.findViewById(R.id.tvSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingABannerOpensItsUrl() {
        MainActivity activity = start();
        skipTutorial(activity);
        RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getResources().getStringArray(R.array.homepage_urls)[1], opened.getDataString());
    }

    @Test
    public void tutorialShowsOnceAndSkipBringsTheHomePageBack() {
        MainActivity activity = start();
        assertTrue(page(activity) instanceof ThemesTutorialFragment);

        skipTutorial(activity);
        assertTrue(page(activity) instanceof HomeBannersFragment);
        assertEquals(activity.getString(R.string.home), activity.getTitle().toString());

        // A second start in the same test finds PREF_TUTORIAL_SHOWN already set and stays on the
        // home page.
        assertTrue(page(start()) instanceof HomeBannersFragment);
    }

    @Test
    public void theTutorialSurvivesTheProcessDyingAndARotationBeforeSkip() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        first.saveInstanceState(state).pause().stop().destroy();
        // The saved state goes through a parcel, as it does when the process dies.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // A non-null saved state makes onCreate skip showHomePage, so the page seen here is the
        // one the fragment manager restored from the parcelled bundle.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup(restored);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(second.get()) instanceof ThemesTutorialFragment);
        // recreate() passes the state through once more, as a rotation does, and Skip must still
        // reach the new activity afterwards.
        MainActivity rotated = second.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        skipTutorial(rotated);
        assertTrue(page(rotated) instanceof HomeBannersFragment);
    }

    @Test
    public void changelogShowsOncePerVersionCode() {
        start();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.changelog),
                ((TextView) first.findViewById(android.R.id.message)).getText().toString());

        start();
        // The stored version code now equals BuildConfig.VERSION_CODE, so no new dialog is built
        // and the latest dialog is still the first one.
        assertSame(first, ShadowDialog.getLatestDialog());

        // The key repeats MainActivity's private PREF_CHANGELOG_VERSION_CODE and must follow it if
        // that key is renamed. commit() writes at once, before the next start reads the value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(MainActivity.class.getName() + ".CHANGELOG_VERSION_CODE", BuildConfig.VERSION_CODE - 1).commit();
        start();
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }
}
