/*
 * Shows one player's bowling statistics for the Test, ODI, T20 and IPL formats. onViewCreated
 * reads the player id from the hosting activity's intent and binds every view. It then hands a
 * load task to a one-off background executor. That task builds a Volley GET request and sends it
 * through a fresh request queue. The response and error callbacks fill the fourteen statistic rows
 * per format and swap the progress bar for either the stats layout or the sorry layout. The view
 * fields are shared between onViewCreated and those callbacks, so binding must finish before the
 * load starts.
 */
package com.sky.exchange.players_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sky.exchange.R;
import com.sky.exchange.extras.ApiUrls;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are assigned in onViewCreated and read only by the callbacks of the request that load
 * builds, so they are non-null by the time any callback runs.
 */
public class Bowling extends Fragment {
    /**
     * Each row holds one statistic across the four formats in the order Test, ODI, T20, IPL. Most
     * suffixes match their JSON keys, but inn reads "innings".
     */
    private TextView test_matches, odi_matches,t20_matches,ipl_matches;
    private TextView test_inn, odi_inn,t20_inn,ipl_inn;
    private TextView test_runs, odi_runs,t20_runs,ipl_runs;
    private TextView test_balls, odi_balls,t20_balls,ipl_balls;
    private TextView test_maidens, odi_maidens,t20_maidens,ipl_maidens;
    private TextView test_wickets, odi_wickets,t20_wickets,ipl_wickets;
    private TextView test_avg, odi_avg,t20_avg,ipl_avg;
    private TextView test_eco, odi_eco,t20_eco,ipl_eco;
    private TextView test_sr, odi_sr,t20_sr,ipl_sr;
    private TextView test_bbi, odi_bbi,t20_bbi,ipl_bbi;
    private TextView test_bbm, odi_bbm,t20_bbm,ipl_bbm;
    private TextView test_4w, odi_4w,t20_4w,ipl_4w;
    private TextView test_5w, odi_5w,t20_5w,ipl_5w;
    private TextView test_10w, odi_10w,t20_10w,ipl_10w;
    /**
     * Hidden until a response with a "bowling" object containing "stats" is parsed. It is then
     * shown even if every format row fell back to dashes.
     */
    private ScrollView layout;
    /**
     * Shown on every failure path: a missing bowling or stats object, a Volley error, or no
     * request because player_id is null.
     */
    private LinearLayout sorry_layout;
    /**
     * Hidden on every path that ends a load. The exception is when the request is built but the
     * fragment has no activity, in which case it is left as it is.
     */
    private ProgressBar progress;
    /**
     * Stays at its initial value when the intent carries no extras. It becomes null when extras
     * exist but lack "player_id", and then no request is built.
     */
    private String player_id = "";

    /**
     * Inflates without attaching to the container. View lookups are deferred to onViewCreated,
     * which the framework calls once this view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_players_bowling, container, false);
    }


    /**
     * Reads the id, binds the views, then starts the load, in that order. The load's callbacks
     * write straight into the bound fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Grab player id from Intent passed in through getActivity() method
        Intent intent = Objects.requireNonNull(getActivity()).getIntent();
        // getExtras returns null for an intent with no extras, hence the check below.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Bundle.getString returns null when the key is absent. That null is what the load
            // task checks before building a request.
            player_id = extras.getString("player_id");
        }

        // Every lookup uses the ID of the same name as its field, in the layout inflated by
        // onCreateView.
        test_matches = view.findViewById(R.id.test_matches);
        odi_matches = view.findViewById(R.id.odi_matches);
        t20_matches = view.findViewById(R.id.t20_matches);
        ipl_matches = view.findViewById(R.id.ipl_matches);
        test_inn = view.findViewById(R.id.test_inn);
        odi_inn = view.findViewById(R.id.odi_inn);
        t20_inn = view.findViewById(R.id.t20_inn);
        ipl_inn = view.findViewById(R.id.ipl_inn);
        test_runs = view.findViewById(R.id.test_runs);
        odi_runs = view.findViewById(R.id.odi_runs);
        t20_runs = view.findViewById(R.id.t20_runs);
        ipl_runs = view.findViewById(R.id.ipl_runs);
        test_balls = view.findViewById(R.id.test_balls);
        odi_balls = view.findViewById(R.id.odi_balls);
        t20_balls = view.findViewById(R.id.t20_balls);
        ipl_balls = view.findViewById(R.id.ipl_balls);
        test_maidens = view.findViewById(R.id.test_maidens);
        odi_maidens = view.findViewById(R.id.odi_maidens);
        t20_maidens = view.findViewById(R.id.t20_maidens);
        ipl_maidens = view.findViewById(R.id.ipl_maidens);
        test_wickets = view.findViewById(R.id.test_wickets);
        odi_wickets = view.findViewById(R.id.odi_wickets);
        t20_wickets = view.findViewById(R.id.t20_wickets);
        ipl_wickets = view.findViewById(R.id.ipl_wickets);
        test_avg = view.findViewById(R.id.test_avg);
        odi_avg = view.findViewById(R.id.odi_avg);
        t20_avg = view.findViewById(R.id.t20_avg);
        ipl_avg = view.findViewById(R.id.ipl_avg);
        test_eco = view.findViewById(R.id.test_eco);
        odi_eco = view.findViewById(R.id.odi_eco);
        t20_eco = view.findViewById(R.id.t20_eco);
        ipl_eco = view.findViewById(R.id.ipl_eco);
        test_sr = view.findViewById(R.id.test_sr);
        odi_sr = view.findViewById(R.id.odi_sr);
        t20_sr = view.findViewById(R.id.t20_sr);
        ipl_sr = view.findViewById(R.id.ipl_sr);
        test_bbi = view.findViewById(R.id.test_bbi);
        odi_bbi = view.findViewById(R.id.odi_bbi);
        t20_bbi = view.findViewById(R.id.t20_bbi);
        ipl_bbi = view.findViewById(R.id.ipl_bbi);
        test_bbm = view.findViewById(R.id.test_bbm);
        odi_bbm = view.findViewById(R.id.odi_bbm);
        t20_bbm = view.findViewById(R.id.t20_bbm);
        ipl_bbm = view.findViewById(R.id.ipl_bbm);
        test_4w = view.findViewById(R.id.test_4w);
        odi_4w = view.findViewById(R.id.odi_4w);
        t20_4w = view.findViewById(R.id.t20_4w);
        ipl_4w = view.findViewById(R.id.ipl_4w);
        test_5w = view.findViewById(R.id.test_5w);
        odi_5w = view.findViewById(R.id.odi_5w);
        t20_5w = view.findViewById(R.id.t20_5w);
        ipl_5w = view.findViewById(R.id.ipl_5w);
        test_10w = view.findViewById(R.id.test_10w);
        odi_10w = view.findViewById(R.id.odi_10w);
        t20_10w = view.findViewById(R.id.t20_10w);
        ipl_10w = view.findViewById(R.id.ipl_10w);
        // These three start with whatever visibility the layout gives them. Only the request
        // callbacks and the null-id branch of load change it.
        progress = view.findViewById(R.id.progress);
        layout = view.findViewById(R.id.layout);
        sorry_layout = view.findViewById(R.id.sorry_layout);

        //Thread implementation to load data from server asynchronously
        load load = new Bowling.load();
        // The load is started only when this runs on the main thread, which is where the framework
        // delivers onViewCreated. Called from any other thread, nothing is loaded.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // A new single-thread executor per view creation. shutdown right after execute still
            // lets the already submitted task run, and lets the worker thread end once it
            // finishes.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(load);
            executorService.shutdown();
        }
    }

    /**
     * Extends Thread but is only ever passed to the executor as a Runnable, so run executes on the
     * executor's thread and start is never called. Being an inner class, it reads the fragment's
     * fields directly.
     */
    private class load extends Thread {
        @Override
        public void run() {
            // Lowers the priority of the executor thread. That thread only builds and queues the
            // request; the network work happens on Volley's own threads.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // The players URL template. Its "{id}" placeholder is replaced with player_id below,
            // so one template serves every player.
            final String url = ApiUrls.Players;
            JsonObjectRequest jsonRequest = null;

            // Skips building a request when player_id is null. The branch after the queue setup
            // then shows the sorry layout instead.
            if (player_id != null) {
                jsonRequest = new JsonObjectRequest(Request.Method.GET,
                        url.replace("{id}", player_id),
                        null,
                        new Response.Listener<JSONObject>() {
                            // Volley delivers responses on the main thread, which is why this
                            // callback sets text and visibility directly without posting.
                            @Override
                            public void onResponse(JSONObject t) {

                                // This outer try catches only a missing "bowling" or "stats"
                                // object. Each format below has its own try, so one missing or
                                // incomplete format does not blank the others.
                                try {
                                    // Stats
                                    JSONObject stats = t.getJSONObject("bowling").getJSONObject("stats");

                                    //Test
                                    try {
                                        // For example, a response whose stats lack "odi" shows
                                        // dashes in the ODI row, while Test, T20 and IPL are still
                                        // filled from their own objects.
                                        JSONObject test = stats.getJSONObject("test");

                                        // JSONObject.getString also accepts numbers and returns
                                        // their text form. A numeric "matches" value therefore
                                        // needs no conversion.
                                        test_matches.setText(test.getString("matches"));
                                        test_inn.setText(test.getString("innings"));
                                        test_runs.setText(test.getString("runs"));
                                        test_balls.setText(test.getString("balls"));
                                        test_maidens.setText(test.getString("maidens"));
                                        test_wickets.setText(test.getString("wickets"));
                                        test_avg.setText(test.getString("avg"));
                                        test_eco.setText(test.getString("eco"));
                                        test_sr.setText(test.getString("sr"));
                                        test_bbi.setText(test.getString("bbi"));
                                        test_bbm.setText(test.getString("bbm"));
                                        test_4w.setText(test.getString("4w"));
                                        test_5w.setText(test.getString("5w"));
                                        test_10w.setText(test.getString("10w"));
                                    } catch (Exception e) {
                                        // Also reached when a key is missing partway through the
                                        // block above. The fields already filled are then
                                        // overwritten with "-", so each row ends up either
                                        // complete or all dashes.
                                        test_matches.setText("-");
                                        test_inn.setText("-");
                                        test_runs.setText("-");
                                        test_balls.setText("-");
                                        test_maidens.setText("-");
                                        test_wickets.setText("-");
                                        test_avg.setText("-");
                                        test_eco.setText("-");
                                        test_sr.setText("-");
                                        test_bbi.setText("-");
                                        test_bbm.setText("-");
                                        test_4w.setText("-");
                                        test_5w.setText("-");
                                        test_10w.setText("-");
                                    }

                                    //ODI
                                    try {
                                        // Same pattern as the Test block, reading the "odi" object
                                        // into the odi_ fields.
                                        JSONObject odi = stats.getJSONObject("odi");

                                        odi_matches.setText(odi.getString("matches"));
                                        odi_inn.setText(odi.getString("innings"));
                                        odi_runs.setText(odi.getString("runs"));
                                        odi_balls.setText(odi.getString("balls"));
                                        odi_maidens.setText(odi.getString("maidens"));
                                        odi_wickets.setText(odi.getString("wickets"));
                                        odi_avg.setText(odi.getString("avg"));
                                        odi_eco.setText(odi.getString("eco"));
                                        odi_sr.setText(odi.getString("sr"));
                                        odi_bbi.setText(odi.getString("bbi"));
                                        odi_bbm.setText(odi.getString("bbm"));
                                        odi_4w.setText(odi.getString("4w"));
                                        odi_5w.setText(odi.getString("5w"));
                                        odi_10w.setText(odi.getString("10w"));
                                    } catch (Exception e) {
                                        odi_matches.setText("-");
                                        odi_inn.setText("-");
                                        odi_runs.setText("-");
                                        odi_balls.setText("-");
                                        odi_maidens.setText("-");
                                        odi_wickets.setText("-");
                                        odi_avg.setText("-");
                                        odi_eco.setText("-");
                                        odi_sr.setText("-");
                                        odi_bbi.setText("-");
                                        odi_bbm.setText("-");
                                        odi_4w.setText("-");
                                        odi_5w.setText("-");
                                        odi_10w.setText("-");
                                    }

                                    //T20
                                    try {
                                        // Same pattern, reading the "t20" object into the t20_
                                        // fields.
                                        JSONObject t20 = stats.getJSONObject("t20");

                                        t20_matches.setText(t20.getString("matches"));
                                        t20_inn.setText(t20.getString("innings"));
                                        t20_runs.setText(t20.getString("runs"));
                                        t20_balls.setText(t20.getString("balls"));
                                        t20_maidens.setText(t20.getString("maidens"));
                                        t20_wickets.setText(t20.getString("wickets"));
                                        t20_avg.setText(t20.getString("avg"));
                                        t20_eco.setText(t20.getString("eco"));
                                        t20_sr.setText(t20.getString("sr"));
                                        t20_bbi.setText(t20.getString("bbi"));
                                        t20_bbm.setText(t20.getString("bbm"));
                                        t20_4w.setText(t20.getString("4w"));
                                        t20_5w.setText(t20.getString("5w"));
                                        t20_10w.setText(t20.getString("10w"));
                                    } catch (Exception e) {
                                        t20_matches.setText("-");
                                        t20_inn.setText("-");
                                        t20_runs.setText("-");
                                        t20_balls.setText("-");
                                        t20_maidens.setText("-");
                                        t20_wickets.setText("-");
                                        t20_avg.setText("-");
                                        t20_eco.setText("-");
                                        t20_sr.setText("-");
                                        t20_bbi.setText("-");
                                        t20_bbm.setText("-");
                                        t20_4w.setText("-");
                                        t20_5w.setText("-");
                                        t20_10w.setText("-");
                                    }

                                    //IPL
                                    try {
                                        // Same pattern, reading the "ipl" object into the ipl_
                                        // fields.
                                        JSONObject ipl = stats.getJSONObject("ipl");

                                        ipl_matches.setText(ipl.getString("matches"));
                                        ipl_inn.setText(ipl.getString("innings"));
                                        ipl_runs.setText(ipl.getString("runs"));
                                        ipl_balls.setText(ipl.getString("balls"));
                                        ipl_maidens.setText(ipl.getString("maidens"));
                                        ipl_wickets.setText(ipl.getString("wickets"));
                                        ipl_avg.setText(ipl.getString("avg"));
                                        ipl_eco.setText(ipl.getString("eco"));
                                        ipl_sr.setText(ipl.getString("sr"));
                                        ipl_bbi.setText(ipl.getString("bbi"));
                                        ipl_bbm.setText(ipl.getString("bbm"));
                                        ipl_4w.setText(ipl.getString("4w"));
                                        ipl_5w.setText(ipl.getString("5w"));
                                        ipl_10w.setText(ipl.getString("10w"));
                                    } catch (Exception e) {
                                        ipl_matches.setText("-");
                                        ipl_inn.setText("-");
                                        ipl_runs.setText("-");
                                        ipl_balls.setText("-");
                                        ipl_maidens.setText("-");
                                        ipl_wickets.setText("-");
                                        ipl_avg.setText("-");
                                        ipl_eco.setText("-");
                                        ipl_sr.setText("-");
                                        ipl_bbi.setText("-");
                                        ipl_bbm.setText("-");
                                        ipl_4w.setText("-");
                                        ipl_5w.setText("-");
                                        ipl_10w.setText("-");
                                    }

                                    //Progress bar and Layout
                                    progress.setVisibility(View.GONE);
                                    // Reached whenever bowling and stats exist, whatever happened
                                    // inside the four format blocks.
                                    layout.setVisibility(View.VISIBLE);
                                } catch (JSONException e) {
                                    // Only a missing "bowling" or "stats" lands here. The stats
                                    // layout stays hidden and the sorry layout replaces the
                                    // progress bar.
                                    progress.setVisibility(View.GONE);
                                    sorry_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // Called on the main thread for network failures and error status
                            // codes. It leaves every statistic field untouched.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                sorry_layout.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);
                            }
                        });
            }

            //Initializing Volley object and adding request
            // No request is built when player_id is null.
            FragmentActivity activity = getActivity();
            // The activity is needed as the context for the queue. When the fragment has no
            // activity, no request is sent and no visibility changes.
            if (jsonRequest != null && activity != null) {
                // A new queue is created for each load rather than shared between fragments.
                RequestQueue request = Volley.newRequestQueue(activity);
                // Once the single request finishes, with either a response or an error, the queue
                // is stopped so its worker threads do not stay alive.
                request.addRequestFinishedListener(finished -> request.stop());
                request.add(jsonRequest);
            } else if (jsonRequest == null) {
                // Without an id there is nothing to fetch.
                sorry_layout.post(() -> {
                    // Posted to the view's thread because run executes on the executor thread,
                    // where views must not be touched.
                    progress.setVisibility(View.GONE);
                    sorry_layout.setVisibility(View.VISIBLE);
                });
            }
        }
    }
}
