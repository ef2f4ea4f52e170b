/*
 * Shows the players of one team in one series as a list. onCreate reads the "id", "name" and
 * "series_id" extras, binds the list and progress views, then hands a load task to a single-thread
 * executor. The task builds a GET request from the Teams URL template and starts it on a fresh
 * Volley queue. The response arrives on the main thread, fills the shared list with one Model per
 * player and attaches the adapter. The progress bar is hidden on success, on a parse failure and
 * on a network error.
 */
package com.sky.exchange;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.sky.exchange.extras.ApiUrls;
import com.sky.exchange.extras.crash_handler.BaseActivity;
import com.sky.exchange.series_fragments.Squad_Details_Utilities.Adapter;
import com.sky.exchange.series_fragments.Squad_Details_Utilities.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Squad_Details extends BaseActivity {
    /**
     * id fills the {team_id} placeholder and series_id the {series_id} placeholder of the request
     * URL; if either one is null, no request is made and no view is changed.
     */
    private String id, name, series_id;

    private RecyclerView recycler;
    private ProgressBar progress;

    /**
     * Rows shown by the adapter, which is given this same instance. It is cleared at the start of
     * each load and filled in response order.
     */
    private final List<Model> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squad_details);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            name = extras.getString("name");
            series_id = extras.getString("series_id");
        }

        findViewById(android.R.id.content);
        recycler = findViewById(R.id.recycler);
        progress = findViewById(R.id.progress);

        // The check holds when onCreate runs on the main thread, as Android calls it. The executor
        // then runs the one task, and shutdown still lets that task finish before its thread ends.
        load mDataLoader = new load();
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(mDataLoader);
            executorService.shutdown();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Although declared as a Thread, it is only run as a Runnable on the executor's thread. run
     * does no network I/O itself; it only queues the request, so the views are touched later in
     * the callbacks.
     */
    class load extends Thread {
        /* for running the code in a background thread */
        @Override
        public void run() {
            list.clear();

            JsonArrayRequest jsonArrayRequest;

            // Lowers the executor thread's priority so that building the request competes less
            // with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            if (series_id != null && id != null) {
                String url = ApiUrls.Teams
                        .replace("{series_id}", series_id)
                        .replace("{team_id}", id);

                // Volley calls one of the two listeners below on the main thread, which is why
                // they can change views directly.
                jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                try {
                                    for (int i = 0; i < response.length(); i++) {
                                        Model model = new Model();
                                        JSONObject object = response.getJSONObject(i);
                                        // Every element must have string "f_name" and "id" keys. A
                                        // missing key stops the loop, and the catch hides the
                                        // progress bar and says so, without attaching an adapter.
                                        model.name = object.getString("f_name");
                                        model.id = object.getString("id");
                                        list.add(model);
                                    }

                                    // Example: a response of two objects gives a list of two
                                    // models in that order, and the adapter shows two rows.
                                    com.sky.exchange.series_fragments.Squad_Details_Utilities.Adapter adapter = new com.sky.exchange
                                            .series_fragments.Squad_Details_Utilities.Adapter(list, getApplicationContext());

                                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

                                    // With nested scrolling off, the list does not pass its
                                    // scrolls on to a parent that supports nested scrolling.
                                    recycler.setNestedScrollingEnabled(false);
                                    ViewCompat.setNestedScrollingEnabled(recycler, false);
                                    recycler.setLayoutManager(layoutManager);
                                    recycler.setItemAnimator(new DefaultItemAnimator());
                                    recycler.setAdapter(adapter);

                                    adapter.notifyDataSetChanged();

                                    progress.setVisibility(View.GONE);
                                } catch (JSONException e) {
                                    progress.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), "Squad not available.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error only hides the progress bar; no toast is shown
                        // and no adapter is attached.
                        progress.setVisibility(View.GONE);
                    }
                });
            } else {
                jsonArrayRequest = null;
            }
            // Each load creates its own request queue, which is not shared with other screens and
            // is stopped when its request is done.
            if (jsonArrayRequest != null) {
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                requestQueue.add(jsonArrayRequest);
            }
        }
    }
}
