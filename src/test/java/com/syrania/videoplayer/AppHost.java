package com.syrania.videoplayer;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for the app under Robolectric: it starts the activities and services the
 * app asks for, and lets the main looper, the background worker and the clock run.
 */
public final class AppHost {
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private int scansEnded;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the launcher activity as the home screen would.
     */
    public Activity launch(Class<? extends Activity> launcher) {
        return start(new Intent(app(), launcher));
    }

    public Activity start(Intent intent) {
        Class<? extends Activity> cls = classOf(intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /**
     * Lets ms of device time pass in steps, delivering what the app started on the way; returns the
     * activity started last, or null.
     */
    public Activity run(long ms) {
        Activity started = null;
        long step = 100;
        for (long t = 0; t <= ms; t += step) {
            drainWorker();
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
            Activity a = deliver();
            if (a != null) {
                started = a;
            }
        }
        return started;
    }

    /**
     * Runs the device until the library scanner has finished one more scan than before, then lets
     * the list reload.
     */
    public void awaitScan() {
        int before = scansEnded;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            run(100);
            for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
                if ("com.fg.mv.player.media.SCAN_FILE_END_ACTION".equals(intent.getAction())) {
                    scansEnded++;
                }
            }
            shadowOf(app()).clearBroadcastIntents();
            if (scansEnded > before) {
                // The list's query runs on a thread of its own.
                for (int i = 0; i < 10; i++) {
                    pause(40);
                    run(100);
                }
                return;
            }
            pause(20);
        }
        throw new AssertionError("the scan did not end");
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the services and activities the app asked for since the last call.
     */
    private Activity deliver() {
        ShadowApplication shadowApp = shadowOf(app());
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(serviceClass(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
        Activity started = null;
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(app().getPackageName())) {
                started = start(intent);
            }
        }
        return started;
    }

    /**
     * Waits until the app's background worker has run what was handed to it.
     */
    private static void drainWorker() {
        final CountDownLatch latch = new CountDownLatch(1);
        MainHandler.runInBackground(latch::countDown);
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        ComponentName component = intent.getComponent();
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
