package com.pririrex.dashboard.tutorial;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.cleveroad.slidingtutorial.TransformItem;

/**
 * The tutorial's ninth page.
 */
public class NinthPageTutorialFragment extends DefaultPageTutorialFragment {

    public static NinthPageTutorialFragment newFragment(@LayoutRes int layoutResId, @NonNull TransformItem[] transformItems) {
        NinthPageTutorialFragment fragment = new NinthPageTutorialFragment();
        // The same arguments as a default page, read back in DefaultPageTutorialFragment.onCreate().
        fragment.setArguments(DefaultPageTutorialFragment.newFragment(layoutResId, transformItems).getArguments());
        return fragment;
    }
}
