/*
 * Launches MainActivity under Robolectric with native graphics so views really paint. It lets
 * background requests and main-looper work run for three seconds, then writes three things to
 * target/start: the visible texts of the view tree and the titles and positions of the main
 * fragment's map markers to screen.txt, and a 480x800 screenshot to screen.png. TestSupport.setUp
 * comes first so the stub server, the cleared user and the granted permissions are in place before
 * the activity is built.
 */
package com.mimetec.consumer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.amap.api.maps2d.model.Marker;
import com.mimetec.consumer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

/** The start: the app in its host, MainActivity launched; writes the screen's texts, the map's markers and a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // waitFor with an always-true condition idles the main looper once and returns. The loop
        // therefore drains posted work about every 100 ms for three seconds, so answers from
        // request threads can land; waitFor alone would return after its first pass.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            TestSupport.waitFor(() -> true);
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/start");
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            writeTexts(root, out);
            // markers and branchMarkers are private lists of the fragment in the
            // main_activity_content container, read by reflection. A renamed field makes getField
            // throw, and a null list fails the loop.
            Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_content);
            for (String list : new String[] {"markers", "branchMarkers"}) {
                for (Marker marker : ReflectionHelpers.<List<Marker>>getField(main, list)) {
                    out.println("marker " + marker.getTitle() + " at " + marker.getPosition());
                }
            }
        }
        // Measures and lays the tree out at the bitmap's exact size so draw paints each view in
        // its place; otherwise sizes can be zero or differ from the 480x800 bitmap.
        TestSupport.layOut(activity);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen written to " + dir.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order and prints each non-empty TextView text on its own
     * line; buttons and edit texts are TextViews too. An INVISIBLE or GONE view skips its whole
     * subtree, but a view scrolled or clipped out of sight is still written.
     */
    private static void writeTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
