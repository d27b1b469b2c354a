package bratania.android.fad7.widgets;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the unserved fad7 library's loading view: shows one of an indeterminate progress
 * bar, a determinate progress bar, or a text.
 */
public class LoadingView extends FrameLayout {

    private final ProgressBar mIndeterminateBar;
    private final ProgressBar mDeterminateBar;
    private final TextView mTextView;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndeterminateBar = new ProgressBar(context);
        mDeterminateBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        for (View v : new View[]{mIndeterminateBar, mDeterminateBar, mTextView})
            addView(v, new LayoutParams(v == mIndeterminateBar ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showProgressBar();
    }

    /**
     * Shows the indeterminate progress bar.
     */
    public void showProgressBar() {
        show(mIndeterminateBar);
    }

    /**
     * Shows the determinate progress bar at {@code progress} of {@code max}.
     */
    public void showProgressBar(int max, int progress) {
        mDeterminateBar.setMax(max);
        mDeterminateBar.setProgress(progress);
        show(mDeterminateBar);
    }

    /**
     * Shows a text instead of any progress bar.
     */
    public void showTextView(@StringRes int textResId) {
        mTextView.setText(textResId);
        show(mTextView);
    }

    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setVisibility(getChildAt(i) == shown ? VISIBLE : GONE);
    }
}
