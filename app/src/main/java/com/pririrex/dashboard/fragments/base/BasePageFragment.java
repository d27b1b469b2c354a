package com.pririrex.dashboard.fragments.base;

import android.app.Fragment;
import android.support.annotation.StringRes;

/**
 * A page of the dashboard, shown in MainActivity's container.
 */
public abstract class BasePageFragment extends Fragment {

    /**
     * The page's title, which the activity shows.
     */
    @StringRes
    public abstract int getTitle();
}
