/*
 * Base for the screen tests. Before each test it resets the Firebase singleton, starts
 * CricketApiStub on a temporary JSON file, records the live threads and starts collecting uncaught
 * exceptions. After each test it waits until every thread started since has ended and fails on any
 * collected crash. It then restores the handler and stops the server. Tests feed data through api
 * and db, start activities with start, and pass time with waitFor and settle, which both pump the
 * Robolectric main looper.
 */
package com.sky.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.CricketApiStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does: the web API stand-in on a free port (its data written by each
 * test), a fresh Firebase tree seeded by setValue, activities built from their intents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public abstract class HostTest {

    static final String API = "http://mapps.cricbuzz.com/";
    static final String SCHEDULE = "http://synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json";

    /**
     * Every answer stored so far, keyed by URL; the whole object is written to the data file on
     * each api call, so earlier URLs are kept.
     */
    private final JSONObject apiData = new JSONObject();
    private Path data;
    private CricketApiStub server;
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler handler;
    /**
     * Threads alive when the test began; workers counts only threads outside this set.
     */
    private Set<Thread> before;

    @Before
    public void startHost() throws Exception {
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Sets FirebaseDatabase's static instance field to null before each test, so whatever an
        // earlier test left there is dropped.
        instance.set(null, null);
        data = Files.createTempFile("api", ".json");
        // The server starts on an empty JSON object, so no URL has a stored answer until a test
        // calls api.
        Files.write(data, "{}".getBytes(StandardCharsets.UTF_8));
        server = CricketApiStub.start(data);
        before = Thread.getAllStackTraces().keySet();
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread, background workers included, are collected so that
        // stopHost can fail the test on them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
    }

    @After
    public void stopHost() throws Exception {
        try {
            // every load ends its worker and request threads once its answer is in
            waitFor(() -> workers() == 0);
            // Only the first crash becomes the cause, and the test fails even if its own
            // assertions passed.
            if (!uncaught.isEmpty()) throw new AssertionError("a thread crashed", uncaught.get(0));
        } finally {
            // The finally block restores the handler and frees the port and file even when waiting
            // times out or a crash is reported.
            Thread.setDefaultUncaughtExceptionHandler(handler);
            server.stop();
            Files.deleteIfExists(data);
        }
    }

    private long workers() {
        // Counts new threads that are Volley dispatchers or carry the default Executors pool
        // naming, for example pool-1-thread-2. Threads that existed before the test are ignored.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && (t instanceof NetworkDispatcher
                || t instanceof CacheDispatcher || t.getName().matches("pool-\\d+-thread-\\d+"))).count();
    }

    /** Stores the JSON that the web API answers for url. */
    void api(String url, String json) throws Exception {
        // A body starting with a bracket is parsed as an array and anything else as an object, so
        // an invalid body throws JSONException inside api.
        apiData.put(url, json.trim().startsWith("[") ? new org.json.JSONArray(json) : new JSONObject(json));
        Files.write(data, apiData.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Writes a JSON value into the Firebase tree at path. */
    static void db(String path, String json) throws Exception {
        // Wrapping the value as field v of an object lets json be any JSON value, such as a quoted
        // '175' or a whole object, and org.json accepts the single quotes. The parsed value then
        // goes through toJava before setValue.
        FirebaseDatabase.getInstance().getReference(path).setValue(toJava(new JSONObject("{\"v\":" + json + "}").get("v")));
    }

    /**
     * Recursively turns org.json objects into HashMaps and arrays into ArrayLists. Scalars pass
     * through exactly as org.json returned them.
     */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            java.util.Map<String, Object> map = new java.util.HashMap<>();
            for (java.util.Iterator<String> k = ((JSONObject) json).keys(); k.hasNext(); ) {
                String key = k.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof org.json.JSONArray) {
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (int i = 0; i < ((org.json.JSONArray) json).length(); i++) list.add(toJava(((org.json.JSONArray) json).get(i)));
            return list;
        }
        return json;
    }

    static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as key, value pairs, so four strings give two extras, and a trailing key
        // without a value is ignored.
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup runs create, start, resume and makes the activity visible, so listeners registered
        // in onCreate are in place on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper's clock by 20 ms and runs what is due. It then
        // sleeps 10 ms of real time so background threads can post their answers, and it checks
        // the condition after every round.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Lets pending answers arrive, for when a test expects nothing to change. */
    static void settle() throws InterruptedException {
        // Forty rounds give 800 ms of looper time and at least 400 ms of real sleep, with no
        // condition to stop early.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    static String text(View root, int id) {
        // Throws ClassCastException when id is not a TextView, and NullPointerException when no
        // view with that id exists under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent nextStarted() {
        // Takes the oldest activity start that Robolectric recorded, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A schedule date, as the feed writes it, days from today. */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        // Abbreviated month, two-digit day, a comma and the year with no space, in English
        // whatever the default locale.
        return new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH).format(c.getTime());
    }
}
