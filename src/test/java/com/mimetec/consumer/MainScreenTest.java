/*
 * Checks two things the app does on start: the main fragment fills its courier and branch marker
 * lists from the server, and an uncaught exception reaches the handler that was default before
 * AppLogHandler.init exactly once, even after init runs twice.
 */
package com.mimetec.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.amap.api.maps2d.model.Marker;
import com.common.AppLogHandler;
import com.mimetec.consumer.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /** M1: the main screen locates and places the server's nearby couriers and branches on the map. */
    @Test
    public void startShowsNearbyCouriersAndBranches() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_content);
        // Both lists are private fields read by reflection. The wait below watches these list
        // objects, so it depends on the fragment adding markers to them rather than replacing
        // them.
        List<Marker> couriers = ReflectionHelpers.getField(main, "markers");
        List<Marker> branches = ReflectionHelpers.getField(main, "branchMarkers");
        TestSupport.waitFor(() -> !couriers.isEmpty() && !branches.isEmpty());
        // Only the first marker of each list is checked, and the title suffix is what tells a
        // courier marker from a branch marker here.
        assertTrue(couriers.get(0).getTitle().endsWith("_1"));
        assertTrue(branches.get(0).getTitle().endsWith("_2"));
    }

    /** The app's crash handler, set up again when the app is created again in the same process, logs a crash and hands it on once. */
    @Test
    public void crashIsHandedOnOnce() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicInteger handedOn = new AtomicInteger();
        // Installed before either init, so any crash that AppLogHandler hands on ends in this
        // counter.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.incrementAndGet());
        try {
            AppLogHandler.getInstance().init(RuntimeEnvironment.getApplication());
            // The second init stands for the app being created again. If each init wrapped the
            // handler already in place, one crash would be counted twice.
            AppLogHandler.getInstance().init(RuntimeEnvironment.getApplication());
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            crash.start();
            // join waits for the crashing thread to end, and its uncaught handler runs before it
            // does, so the count is final before the assertion.
            crash.join();
            assertEquals(1, handedOn.get());
        } finally {
            // Restored in finally, so later tests in the same JVM keep the handler they had even
            // when the assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
