package bratania.android.wake_lock_service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the unserved wake-lock-service library's toast helper: shows a toast on the main
 * thread with the application context, so that it outlives the caller.
 */
public final class ToastsService {

    private ToastsService() {
    }

    public static void startToShowShortToast(Context context, final CharSequence text) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
