/*
 * Shows the series returned by the series API as a list sorted by start date. onCreate inflates
 * the layout, makes the status bar translucent and runs a load task on a single-thread executor.
 * That task clears the shared list and queues one Volley GET. Volley delivers the response on the
 * main thread, where the callback fills list with Models whose start and end dates are formatted
 * as day-month-year text, sorts them, attaches an Adapter to the RecyclerView and hides the
 * progress bar. A JSON or network error only hides the progress bar.
 */
package com.sky.exchange.more_activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sky.exchange.R;
import com.sky.exchange.extras.ApiUrls;
import com.sky.exchange.extras.crash_handler.BaseActivity;
import com.sky.exchange.more_activities.browse_series_utlities.Adapter;
import com.sky.exchange.more_activities.browse_series_utlities.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Browse_Series extends BaseActivity {

/**
 * Filled only by the response callback and handed to the Adapter by reference; it is cleared at
 * the start of each load.
 */
private final List<Model> list = new ArrayList<>();
private RecyclerView recycler;
private ProgressBar progress;


@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_more_series);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }


    progress = findViewById(android.R.id.content).findViewById(R.id.progress);
    recycler = findViewById(R.id.recycler_browse_series);

    load load_thread = new load();
    // onCreate runs on the main thread, so this check holds and the load moves off it; shutdown
    // lets the one queued task finish and then ends the executor thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(load_thread);
        executor.shutdown();
    }


}

/**
 * Formats epoch milliseconds as day, short month name and year in the default locale and time
 * zone, for example 86400000 gives 02 Jan 1970 in UTC with an English locale; "xx" is returned if
 * formatting throws.
 */
private String getDate(long timeStamp) {

    try {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Date netDate = (new Date(timeStamp));
        return sdf.format(netDate);
    } catch (Exception ex) {
        return "xx";
    }
}

@Override
public boolean onSupportNavigateUp() {
    finish();
    return true;
}

@Override
public void onBackPressed() {
    finish();
}

/**
 * Handed to the executor as a Runnable, so it runs on the executor's thread and its own start() is
 * never called.
 */
private class load extends Thread {
    @Override
    public void run() {
        // Cleared before the request so the list holds only the series from this response.
        list.clear();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiUrls.Series,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("series");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Model model = new Model();
                        // A missing id, name or date throws JSONException, which ends the loop and
                        // skips the sort and adapter setup, leaving only the series parsed so far
                        // in list and no adapter attached.
                        model.id = object.getString("id");
                        model.name = object.getString("name");
                        // start_date is taken as whole seconds in a string and multiplied by 1000
                        // for Date, for example "1600000000" becomes 1600000000000.
                        long starting_time = Long.parseLong(object.getString("start_date")) * 1000;
                        long ending_time = Long.parseLong(object.getString("end_date")) * 1000;
                        model.starting_time = getDate(starting_time);
                        model.ending_time = getDate(ending_time);
                        list.add(model);
                    }

                    try {
                        Collections.sort(list, new Comparator<Model>() {
                            @Override
                            public int compare(Model p1, Model p2) {
                                // Each comparison parses the text made by getDate with the same
                                // pattern and locale, so the order follows real dates, not text;
                                // "20 Mar 2021" sorts before "15 Jan 2022" although its text sorts
                                // after. An "xx" value fails to parse and takes the null path
                                // below.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                                Date startingDate = null;
                                Date endingDate = null;
                                try {
                                    startingDate = dateFormat.parse(String.valueOf(p1.starting_time));
                                    endingDate = dateFormat.parse(String.valueOf(p2.starting_time));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Same-day series compare as equal, and a date that did
                                    // not parse sorts first.
                                    return Long.compare(startingDate == null ? Long.MIN_VALUE : startingDate.getTime(),
                                            endingDate == null ? Long.MIN_VALUE : endingDate.getTime());
                                } catch (Exception e) {
                                    return 0;
                                }

                            }
                        });
                    } catch (Exception ignored) {
                    }
                    // The adapter and layout manager are built only after sorting, so the first
                    // draw already shows the sorted order.
                    Adapter adapter = new Adapter(list, getApplicationContext());
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    recycler.setNestedScrollingEnabled(false);
                    ViewCompat.setNestedScrollingEnabled(recycler, false);
                    recycler.setLayoutManager(layoutManager);
                    recycler.setItemAnimator(new DefaultItemAnimator());
                    recycler.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    progress.setVisibility(View.GONE);
                } catch (JSONException e) {
                    progress.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // After a failed request the list stays empty and no adapter is set; only the
                // spinner is hidden.
                progress.setVisibility(View.GONE);
            }
        });

        // A new queue is made per load and stopped when its request is done. run() returns as soon
        // as the request is queued.
        RequestQueue queue = Volley.newRequestQueue(Browse_Series.this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }
}
}
