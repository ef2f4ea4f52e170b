/*
 * Runs as a single Robolectric test that launches one screen for viewing instead of asserting
 * anything. Every setting comes from a system property with a default. After building the activity
 * it pumps the main looper, optionally selects a tab and pumps again. It then prints every shown
 * non-empty text depth first and draws the decor view into a PNG file.
 */
package com.sky.exchange;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import stubs.CricketApiStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: does the host's part. Starts the two stand-ins of stubs/ (web API data
 * -Dapi.data, Firebase tree -Dfirebase.seed), launches the activity named by -Dactivity (default
 * MainActivity) with the extras of -Dextras ("key=value,key=value"), shows tab -Dtab if given,
 * runs the main looper for -Dseconds (default 5), then prints the texts on the screen and writes
 * target/screen-ACTIVITY.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
public class Launch {

    @Test
    public void start() throws Exception {
        // Only fills in a default, so a value given on the command line is kept.
        if (System.getProperty("firebase.seed") == null) System.setProperty("firebase.seed", "stubs/data/firebase.json");
        CricketApiStub api = CricketApiStub.start(Paths.get(System.getProperty("api.data", "stubs/data/api.json")));
        String name = System.getProperty("activity", "MainActivity");
        // The name is resolved inside com.sky.exchange, so it must be a simple class name from
        // that package, and asSubclass throws ClassCastException for a class that is not an
        // activity.
        Class<? extends Activity> type = Class.forName("com.sky.exchange." + name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (String pair : System.getProperty("extras", "").split(",")) {
            // Splits each pair at its first equals sign, so a=b=c gives key a and value b=c. Pairs
            // with no equals sign are skipped, and only the key is trimmed.
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1));
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // One second of pumping lets the first answers reach the screen before a tab is selected.
        run(1);
        String tab = System.getProperty("tab");
        if (tab != null) {
            TabLayout tabs = activity.findViewById(R.id.tabs);
            // A tab property that is not a number fails in parseInt, and an index past the last
            // tab gives a null tab and a NullPointerException.
            tabs.getTabAt(Integer.parseInt(tab)).select();
        }
        run(Integer.parseInt(System.getProperty("seconds", "5")));

        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode set on the
        // class is what lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Activity Live_Line with tab 1 writes target/screen-Live_Line-1.png, and the target
        // folder must already exist for FileOutputStream to open it.
        String file = "target/screen-" + name + (tab == null ? "" : "-" + tab) + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
        api.stop();
    }

    /**
     * Runs the tasks already due on the main looper every 20 ms of real time until the given
     * seconds have passed.
     */
    private static void run(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(View view) {
        // A hidden view and everything under it is skipped, so only text on visible views is
        // printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
