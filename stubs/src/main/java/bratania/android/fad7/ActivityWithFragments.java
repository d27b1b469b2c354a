package bratania.android.fad7;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the unserved fad7 library's activity: its intent names a layout, which it shows,
 * and a fragment, which it puts into the layout's view {@code fad7_f5f48ccd__fragment}; it asks
 * for the permissions of a {@link PermissionsHandler}.
 */
public class ActivityWithFragments extends AppCompatActivity {

    private static final String CLASSNAME = ActivityWithFragments.class.getName();
    private static final String EXTRA_LAYOUT_ID = CLASSNAME + ".LAYOUT_ID";
    private static final String EXTRA_FRAGMENT_CLASS_NAME = CLASSNAME + ".FRAGMENT_CLASS_NAME";
    private static final String EXTRA_FRAGMENT_ARGS = CLASSNAME + ".FRAGMENT_ARGS";
    private static final int REQUEST_PERMISSIONS = 0xfad7;

    /**
     * Builds the intent of an {@link ActivityWithFragments}.
     */
    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(@NonNull Context context, @NonNull Class<? extends ActivityWithFragments> activityClass) {
            this(new Intent(context, activityClass));
        }

        private IntentBuilder(Intent intent) {
            mIntent = intent;
        }

        public IntentBuilder setLayoutId(@LayoutRes int layoutId) {
            mIntent.putExtra(EXTRA_LAYOUT_ID, layoutId);
            return this;
        }

        public IntentBuilder setFragment(@NonNull Class<? extends Fragment> fragmentClass, Bundle args) {
            mIntent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, fragmentClass.getName()).putExtra(EXTRA_FRAGMENT_ARGS, args);
            return this;
        }

        @NonNull
        public Intent build() {
            return new Intent(mIntent);
        }
    }

    /**
     * A fragment to make, with its arguments.
     */
    public static class FragmentInfo {
        public final Class<? extends Fragment> fragmentClass;
        /**
         * A title's string resource, or 0.
         */
        public final int titleResId;
        public final Bundle args;

        public FragmentInfo(Class<? extends Fragment> fragmentClass, int titleResId, Bundle args) {
            this.fragmentClass = fragmentClass;
            this.titleResId = titleResId;
            this.args = args;
        }

        public Fragment newFragment() throws InstantiationException, IllegalAccessException {
            return fragmentClass.newInstance();
        }
    }

    /**
     * The permissions that an activity needs, and what to do about them.
     */
    public interface PermissionsHandler {
        String[] getPermissions();

        boolean shouldFinishWhenRequestingPermissionsNotApproved();

        /**
         * Shown when the permissions are asked for; may be null.
         */
        CharSequence getPermissionsDetailsMessage();

        /**
         * Shown when the user denied them; may be null.
         */
        CharSequence getUserDenialExplainingMessage();

        void onPermissionsApproved();
    }

    private PermissionsHandler mPermissionsHandler;

    /**
     * Makes this activity's own intent the one to build on; call before onCreate().
     */
    protected IntentBuilder assignIntentBuilder() {
        return new IntentBuilder(getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getIntent().getIntExtra(EXTRA_LAYOUT_ID, 0);
        if (layoutId != 0) setContentView(layoutId);

        String fragmentClassName = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);
        // After a configuration change the fragment manager has put the fragment back itself.
        if (savedInstanceState == null && fragmentClassName != null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fad7_f5f48ccd__fragment,
                            Fragment.instantiate(this, fragmentClassName, getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS)))
                    .commit();
    }

    /**
     * Asks for the handler's permissions that are not granted yet.
     */
    public void setPermissionsHandler(PermissionsHandler handler) {
        mPermissionsHandler = handler;
        List<String> missing = new ArrayList<>();
        for (String permission : handler.getPermissions())
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        if (missing.isEmpty()) {
            handler.onPermissionsApproved();
            return;
        }
        showMessage(handler.getPermissionsDetailsMessage());
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || mPermissionsHandler == null) return;
        boolean approved = grantResults.length > 0;
        for (int result : grantResults) approved &= result == PackageManager.PERMISSION_GRANTED;
        if (approved) {
            mPermissionsHandler.onPermissionsApproved();
            return;
        }
        showMessage(mPermissionsHandler.getUserDenialExplainingMessage());
        if (mPermissionsHandler.shouldFinishWhenRequestingPermissionsNotApproved()) finish();
    }

    private void showMessage(CharSequence message) {
        if (message != null) Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
