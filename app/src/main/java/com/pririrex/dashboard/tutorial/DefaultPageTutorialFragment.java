/*
 * Supplies one tutorial page to PageFragment. newFragment stores a layout id and an array of
 * transform items in the fragment's arguments, onCreate reads both back into fields, and the two
 * overridden getters hand them to the base class. Keeping them in arguments rather than fields
 * alone lets the system rebuild the page from its bundle after recreation.
 */
package com.pririrex.dashboard.tutorial;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cleveroad.slidingtutorial.PageFragment;
import com.cleveroad.slidingtutorial.TransformItem;

import java.util.Arrays;

public class DefaultPageTutorialFragment extends PageFragment {
    protected static final String LAYOUT_RES_ID = "layoutResId";
    protected static final String TRANSFORM_ITEMS = "transformItems";

    private int mLayoutResId;
    private TransformItem[] mTransformItems;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate depends on the arguments set by newFragment; a page made with the bare
        // constructor has no arguments and fails here.
        mLayoutResId = getArguments().getInt(LAYOUT_RES_ID);
        // Arguments restored from a parcel hold a plain Parcelable array, so the items are copied.
        Parcelable[] transformItems = getArguments().getParcelableArray(TRANSFORM_ITEMS);
        // If the array held anything other than TransformItem objects, this typed copy would throw
        // ArrayStoreException.
        mTransformItems = Arrays.copyOf(transformItems, transformItems.length, TransformItem[].class);
    }

    public static DefaultPageTutorialFragment newFragment(@LayoutRes int layoutResId, @NonNull TransformItem[] transformItems) {
        DefaultPageTutorialFragment fragment = new DefaultPageTutorialFragment();
        Bundle args = new Bundle();
        args.putInt(LAYOUT_RES_ID, layoutResId);
        args.putParcelableArray(TRANSFORM_ITEMS, transformItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return mLayoutResId;
    }

    @NonNull
    @Override
    protected TransformItem[] getTransformItems() {
        return mTransformItems;
    }

}
