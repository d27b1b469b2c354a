package com.pririrex.dashboard.tutorial;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.cleveroad.slidingtutorial.TransformItem;

/**
 * The tutorial's third page.
 */
public class ThirdPageTutorialFragment extends DefaultPageTutorialFragment {

    public static ThirdPageTutorialFragment newFragment(@LayoutRes int layoutResId, @NonNull TransformItem[] transformItems) {
        ThirdPageTutorialFragment fragment = new ThirdPageTutorialFragment();
        // The same arguments as a default page, read back in DefaultPageTutorialFragment.onCreate().
        fragment.setArguments(DefaultPageTutorialFragment.newFragment(layoutResId, transformItems).getArguments());
        return fragment;
    }
}
