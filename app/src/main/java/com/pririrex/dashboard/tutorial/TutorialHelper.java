/*
 * Builds and shows a nine-page sliding tutorial. show wraps the options from newTutorialOptions in
 * a ThemesTutorialFragment and puts it into the R.id.container view through the activity's
 * fragment manager. newTutorialOptions combines the page count, one color per page, a page
 * provider and indicator settings. ThemesTutorialFragment also calls it on attach to rebuild the
 * options for a new activity. The page count, the nine colors and the provider's cases 0 to 8 must
 * stay in step.
 */
package com.pririrex.dashboard.tutorial;

import android.app.Fragment;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.IndicatorOptions;
import com.cleveroad.slidingtutorial.TransformItem;
import com.cleveroad.slidingtutorial.TutorialFragment;
import com.cleveroad.slidingtutorial.TutorialOptions;
import com.cleveroad.slidingtutorial.TutorialPageProvider;
import com.pririrex.dashboard.R;

public class TutorialHelper {
    /**
     * Must match both the nine colors from newPageColors and the cases 0 to 8 in providePage.
     * Raising it to 10 alone would send position 9 to the default branch, which throws.
     */
    private static final int PAGE_COUNT = 9;

    public static void show(AppCompatActivity context, View.OnClickListener onSkipClickListener) {
        // The listener reaches the options only here. When ThemesTutorialFragment is attached
        // again, it rebuilds the options with the activity itself cast to View.OnClickListener.
        // Passing the activity as the listener therefore keeps skip handling the same after a
        // configuration change.
        TutorialFragment tutorialFragment = ThemesTutorialFragment.newInstance(newTutorialOptions(context, onSkipClickListener));
        // replace removes whatever fragment R.id.container held. The pages are
        // android.app.Fragment instances, matching the framework manager from getFragmentManager.
        // commit schedules the change rather than applying it during this call.
        context.getFragmentManager().beginTransaction()
                .replace(R.id.container, tutorialFragment)
                .commit();
    }

    /**
     * Package-private so that ThemesTutorialFragment.onAttach can build fresh options for a new
     * activity. The indicator colors are ARGB values with an FF alpha, so both kinds of dot are
     * opaque, and the selected one is white.
     */
    static TutorialOptions newTutorialOptions(AppCompatActivity context, View.OnClickListener onSkipClickListener) {
        return TutorialFragment.newTutorialOptionsBuilder(context)
                .setPagesCount(PAGE_COUNT)
                .setPagesColors(newPageColors(context))
                .setTutorialPageProvider(newTutorialPageProvider())
                .setIndicatorOptions(IndicatorOptions.newBuilder(context)
                        .setElementSizeRes(R.dimen.tutorial_indicator_size)
                        .setElementSpacingRes(R.dimen.tutorial_indicator_spacing)
                        .setElementColor(0xFFBBBBBB)
                        .setSelectedElementColor(0xFFFFFFFF)
                        .build()
                )
                .setOnSkipClickListener(onSkipClickListener)
                .build();
    }

    /**
     * Returns a provider that builds a new page fragment on every call, choosing the layout and
     * the class by position. Every page animates the same two image ids.
     */
    private static TutorialPageProvider newTutorialPageProvider() {
        return new TutorialPageProvider<Fragment>() {
            @NonNull
            @Override
            public Fragment providePage(int position) {
                DefaultPageTutorialFragment fragment;
                switch (position) {
                    case 0:
                        // The two items move ivFirstImage left to right and ivSecondImage right to
                        // left, with factors 0.2 and 0.07. The two images therefore shift by
                        // different amounts while the page is swiped.
                        fragment = DefaultPageTutorialFragment.newFragment(R.layout.fragment_tutorial_page_first,
                                new TransformItem[]{
                                        TransformItem.create(R.id.ivFirstImage, Direction.LEFT_TO_RIGHT, 0.2f),
                                        TransformItem.create(R.id.ivSecondImage, Direction.RIGHT_TO_LEFT, 0.07f)
                                });
                        break;
                    case 1:
                        fragment = DefaultPageTutorialFragment.newFragment(R.layout.fragment_tutorial_page_second,
                                new TransformItem[]{
                                        TransformItem.create(R.id.ivFirstImage, Direction.LEFT_TO_RIGHT, 0.2f),
                                        TransformItem.create(R.id.ivSecondImage, Direction.RIGHT_TO_LEFT, 0.07f)
                                });
                        break;
                    case 2:
                        // Pages 3 and 9 use their own classes. Their results are stored in a
                        // DefaultPageTutorialFragment variable, so their newFragment must return
                        // that type or a subtype.
                        fragment = ThirdPageTutorialFragment.newFragment(R.layout.fragment_tutorial_page_third,
                                new TransformItem[]{
                                        TransformItem.create(R.id.ivFirstImage, Direction.LEFT_TO_RIGHT, 0.2f),
                                        TransformItem.create(R.id.ivSecondImage, Direction.RIGHT_TO_LEFT, 0.07f)
                                });
                        break;
                    case 3:
                        fragment = DefaultPageTutorialFragment.newFragment(R.layout.fragment_tutorial_page_fourth,
                                new TransformItem[]{
                                        TransformItem.create(R.id.ivFirstImage, Direction.LEFT_TO_RIGHT, 0.2f),
                                        TransformItem.create(R.id.ivSecondImage, Direction.RIGHT_TO_LEFT, 0.07f)
                                });
                        break;
                    case 4:
                        fragment = DefaultPageTutorialFragment.newFragment(R.layout.fragment_tutorial_page_fifth,
                                new TransformItem[]{
                                        TransformItem.create(R.id.ivFirstImage, Direction.LEFT_TO_RIGHT, 0.2f),
                                        TransformItem.create(R.id.ivSecondImage, Direction.RIGHT_TO_LEFT, 0.07f)
                                });
                        break;
                    case 5:
                        fragment = DefaultPageTutorialFragment.newFragment(R.layout.fragment_tutorial_page_sixth,
                                new TransformItem[]{
                                        TransformItem.create(R.id.ivFirstImage, Direction.LEFT_TO_RIGHT, 0.2f),
                                        TransformItem.create(R.id.ivSecondImage, Direction.RIGHT_TO_LEFT, 0.07f)
                                });
                        break;
                    case 6:
                        fragment = DefaultPageTutorialFragment.newFragment(R.layout.fragment_tutorial_page_seventh,
                                new TransformItem[]{
                                        TransformItem.create(R.id.ivFirstImage, Direction.LEFT_TO_RIGHT, 0.2f),
                                        TransformItem.create(R.id.ivSecondImage, Direction.RIGHT_TO_LEFT, 0.07f)
                                });
                        break;
                    case 7:
                        fragment = DefaultPageTutorialFragment.newFragment(R.layout.fragment_tutorial_page_eighth,
                                new TransformItem[]{
                                        TransformItem.create(R.id.ivFirstImage, Direction.LEFT_TO_RIGHT, 0.2f),
                                        TransformItem.create(R.id.ivSecondImage, Direction.RIGHT_TO_LEFT, 0.07f)
                                });
                        break;
                    case 8:
                        fragment = NinthPageTutorialFragment.newFragment(R.layout.fragment_tutorial_page_ninth,
                                new TransformItem[]{
                                        TransformItem.create(R.id.ivFirstImage, Direction.LEFT_TO_RIGHT, 0.2f),
                                        TransformItem.create(R.id.ivSecondImage, Direction.RIGHT_TO_LEFT, 0.07f)
                                });
                        break;
                    default:
                        // providePage is marked @NonNull, so a position outside 0 to 8 throws
                        // instead of returning null.
                        throw new IllegalArgumentException("Unknown position: " + position);
                }
                return fragment;
            }
        };
    }

    /**
     * Holds one color per page, in page order. The last three repeat the first three, so pages 7
     * to 9 share their colors with pages 1 to 3, and page 6 alone is gray.
     */
    private static int[] newPageColors(Context context) {
        return new int[]{
                ContextCompat.getColor(context, android.R.color.holo_orange_dark),
                ContextCompat.getColor(context, android.R.color.holo_green_dark),
                ContextCompat.getColor(context, android.R.color.holo_blue_dark),
                ContextCompat.getColor(context, android.R.color.holo_red_dark),
                ContextCompat.getColor(context, android.R.color.holo_purple),
                ContextCompat.getColor(context, android.R.color.darker_gray),
                ContextCompat.getColor(context, android.R.color.holo_orange_dark),
                ContextCompat.getColor(context, android.R.color.holo_green_dark),
                ContextCompat.getColor(context, android.R.color.holo_blue_dark)

        };
    }

}
