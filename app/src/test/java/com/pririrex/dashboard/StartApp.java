/*
 * Launches the app twice in one Robolectric process, as a user opening it and then returning to
 * it, and records what each start shows: the title, every visible text and image description, any
 * open dialog, and a PNG of the window. The activity comes from the package's launch intent, so
 * the one opened is whatever activity the manifest marks as the launcher. Native graphics mode
 * makes drawing produce real pixels for the image.
 */
package com.pririrex.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host glue, not a test (outside the default test run): opens the app as a user does, twice,
 * prints the texts on the screen and saves a PNG of the window, target/start-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        for (int n = 1; n <= 2; n++) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            View window = activity.getWindow().getDecorView();
            System.out.println("== Start " + n + ": " + activity.getTitle());
            printTexts(window);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // ShadowDialog keeps the last dialog across starts, so on the second run it may be the
            // one dismissed earlier; isShowing tells a fresh dialog from that one.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("-- dialog:");
                printTexts(dialog.getWindow().getDecorView());
                dialog.dismiss();
            }

            // The decor view must already be laid out, because createBitmap rejects a zero width
            // or height. The PNG goes under target/ relative to the working directory, and that
            // folder must exist or FileOutputStream throws.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-" + n + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            activity.finish();
        }
    }

    private static void printTexts(View view) {
        // An invisible view hides its whole subtree, so the walk returns before visiting its
        // children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        else if (view instanceof ImageView && view.getContentDescription() != null)
            System.out.println("[" + view.getContentDescription() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
