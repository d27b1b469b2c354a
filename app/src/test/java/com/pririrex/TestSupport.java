package com.pririrex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Hands a service the intents that the app starts it with, as the system does, until it stops
     * itself. Robolectric lists bind intents among the started ones; they have no action.
     */
    public static void runService(ServiceController<? extends Service> service) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        int startId = 0;
        for (int i = 0; i < 1000 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null)
                if (intent.getAction() != null && intent.getComponent().getClassName().equals(service.get().getClass().getName()))
                    service.withIntent(intent).startCommand(0, ++startId);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) >= 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
