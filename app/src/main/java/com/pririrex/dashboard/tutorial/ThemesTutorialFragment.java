package com.pririrex.dashboard.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cleveroad.slidingtutorial.TutorialFragment;
import com.cleveroad.slidingtutorial.TutorialOptions;
import com.pririrex.dashboard.R;

import java.lang.reflect.Field;

/**
 * Tutorial host that keeps every page alive by raising the pager's offscreen limit to the page
 * count.
 */
public class ThemesTutorialFragment extends TutorialFragment {
    private static final String TAG = ThemesTutorialFragment.class.getSimpleName();

    private TutorialOptions mTutorialOptions;

    public static TutorialFragment newInstance(@NonNull TutorialOptions tutorialOptions) {
        return new ThemesTutorialFragment(tutorialOptions);
    }

    public ThemesTutorialFragment() {
        // this constructor will call by system for fragment manager
    }

    /**
     * Call if you create {@link ThemesTutorialFragment} from your code via constructor
     *
     * @param tutorialOptions object with your options
     */
    @SuppressLint("ValidFragment")
    private ThemesTutorialFragment(@NonNull TutorialOptions tutorialOptions) {
        this.mTutorialOptions = tutorialOptions;
    }

    /**
     * The options are held only in a field, not in arguments. The instance is retained across
     * configuration changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * A retained instance attached to a new activity, and one that the system recreated after the
     * process died, get options built again for that activity, which is the skip listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mTutorialOptions == null || getRetainInstance())
            mTutorialOptions = TutorialHelper.newTutorialOptions((AppCompatActivity) activity, (View.OnClickListener) activity);
    }

    @Override
    protected TutorialOptions provideTutorialOptions() {
        return mTutorialOptions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Any reflection failure is logged, and the view is still returned with the pager's
        // default offscreen limit.
        try {
            applyOffscreenPageLimit();
        } catch (Exception e) {
            Log.e(TAG, "Can't apply offscreenPageLimit", e);
        }
        return v;
    }

    @Override
    protected
    @LayoutRes
    int getLayoutResId() {
        return R.layout.fragment_tutorial;
    }

    /**
     * Reads private library fields by name, so renaming them in the library breaks this method.
     * The superclass lookup works only while the runtime class is exactly ThemesTutorialFragment.
     * With a further subclass, getSuperclass() returns ThemesTutorialFragment, and the lookup
     * throws NoSuchFieldException.
     */
    private void applyOffscreenPageLimit() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        Field f = TutorialOptions.class.getDeclaredField("mPagesCount");
        f.setAccessible(true);
        int pagesCount = (int) f.get(mTutorialOptions);

        f = getClass().getSuperclass().getDeclaredField("mTutorial");
        f.setAccessible(true);
        Object tutorial = f.get(this);

        f = tutorial.getClass().getDeclaredField("mViewPager");
        f.setAccessible(true);
        ViewPager viewPager = (ViewPager) f.get(tutorial);

        // With 9 pages, a limit of 9 keeps every other page attached while any one page is shown.
        viewPager.setOffscreenPageLimit(pagesCount);
    }
}
