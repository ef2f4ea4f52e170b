/*
 * Fills a fragment with a player's batting statistics in four formats (test, odi, t20, ipl),
 * fetched as JSON over HTTP. onViewCreated reads the player id from the hosting activity's intent
 * and binds 64 stat text views, a progress bar, a scroll view and a fallback layout. It then hands
 * a load task to a one-off background executor. That task builds a Volley GET request with the id
 * in the URL and queues it, and the response and error callbacks fill the views or show the
 * fallback layout. Views must be bound before the task runs, which the order of steps in
 * onViewCreated ensures.
 */
package com.sky.exchange.players_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Fragment with three states: the progress bar shows while loading, the scroll view shows stats
 * after a parsed response, and the sorry layout shows when the id, the request or the outer JSON
 * shape fails.
 */
@SuppressWarnings("ALL")
public class Batting extends Fragment {
    /**
     * Sixteen stats for each of the four formats, 64 views in all. Each format's group is filled
     * from one JSON object or reset to "-" as a unit by the response callback.
     */
    private TextView test_matches,odi_matches,t20_matches,ipl_matches,test_inn,odi_inn,t20_inn,ipl_inn,test_runs,
            odi_runs,t20_runs,ipl_runs,test_balls,odi_balls,t20_balls,ipl_balls,test_highest,odi_highest,
            t20_highest,ipl_highest,test_avg,odi_avg,t20_avg,ipl_avg,test_sr,odi_sr,t20_sr,ipl_sr,test_not_out,
            odi_not_out,t20_not_out,ipl_not_out,test_fours,odi_fours,t20_fours,ipl_fours,test_sixes,odi_sixes,
            t20_sixes,ipl_sixes,test_ducks,odi_ducks,t20_ducks,ipl_ducks,test_50s,odi_50s,t20_50s,ipl_50s,
            test_100s,odi_100s,t20_100s,ipl_100s,test_200s,odi_200s,t20_200s,ipl_200s,test_300s,odi_300s,
            t20_300s,ipl_300s,test_400s,odi_400s,t20_400s,ipl_400s;
    /**
     * Replaced by the intent extra when extras exist, and may become null if the extra is absent.
     * The load task builds no request only when this is null. If the intent has no extras, the
     * initial value stays and a request is still built with it.
     */
    private String player_id="";
    /**
     * Shown when the id is null, the request fails, or the response lacks the batting.stats path.
     */
    private LinearLayout sorry_layout;
    private ProgressBar progress;
    /**
     * Starts hidden, judging by the load task making it visible only after a successful parse.
     */
    private ScrollView layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_players_batting,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        super.onViewCreated(view, state);
        // requireNonNull throws if the fragment is not attached, so this must run while an
        // activity hosts it, as it does during the view lifecycle.
        Bundle extras = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (extras != null) {
            player_id = extras.getString("player_id");
        }
        test_matches=view.findViewById(R.id.test_matches);
        odi_matches=view.findViewById(R.id.odi_matches);
        t20_matches=view.findViewById(R.id.t20_matches);
        ipl_matches=view.findViewById(R.id.ipl_matches);
        test_inn=view.findViewById(R.id.test_inn);
        odi_inn=view.findViewById(R.id.odi_inn);
        t20_inn=view.findViewById(R.id.t20_inn);
        ipl_inn=view.findViewById(R.id.ipl_inn);
        test_runs=view.findViewById(R.id.test_runs);
        odi_runs=view.findViewById(R.id.odi_runs);
        t20_runs=view.findViewById(R.id.t20_runs);
        ipl_runs=view.findViewById(R.id.ipl_runs);
        test_balls=view.findViewById(R.id.test_balls);
        odi_balls=view.findViewById(R.id.odi_balls);
        t20_balls=view.findViewById(R.id.t20_balls);
        ipl_balls=view.findViewById(R.id.ipl_balls);
        test_highest=view.findViewById(R.id.test_highest);
        odi_highest=view.findViewById(R.id.odi_highest);
        t20_highest=view.findViewById(R.id.t20_highest);
        ipl_highest=view.findViewById(R.id.ipl_highest);
        test_avg=view.findViewById(R.id.test_avg);
        odi_avg=view.findViewById(R.id.odi_avg);
        t20_avg=view.findViewById(R.id.t20_avg);
        ipl_avg=view.findViewById(R.id.ipl_avg);
        test_sr=view.findViewById(R.id.test_sr);
        odi_sr=view.findViewById(R.id.odi_sr);
        t20_sr=view.findViewById(R.id.t20_sr);
        ipl_sr=view.findViewById(R.id.ipl_sr);
        test_not_out=view.findViewById(R.id.test_not_out);
        odi_not_out=view.findViewById(R.id.odi_not_out);
        t20_not_out=view.findViewById(R.id.t20_not_out);
        ipl_not_out=view.findViewById(R.id.ipl_not_out);
        test_fours=view.findViewById(R.id.test_fours);
        odi_fours=view.findViewById(R.id.odi_fours);
        t20_fours=view.findViewById(R.id.t20_fours);
        ipl_fours=view.findViewById(R.id.ipl_fours);
        test_sixes=view.findViewById(R.id.test_sixes);
        odi_sixes=view.findViewById(R.id.odi_sixes);
        t20_sixes=view.findViewById(R.id.t20_sixes);
        ipl_sixes=view.findViewById(R.id.ipl_sixes);
        test_ducks=view.findViewById(R.id.test_ducks);
        odi_ducks=view.findViewById(R.id.odi_ducks);
        t20_ducks=view.findViewById(R.id.t20_ducks);
        ipl_ducks=view.findViewById(R.id.ipl_ducks);
        test_50s=view.findViewById(R.id.test_50s);
        odi_50s=view.findViewById(R.id.odi_50s);
        t20_50s=view.findViewById(R.id.t20_50s);
        ipl_50s=view.findViewById(R.id.ipl_50s);
        test_100s=view.findViewById(R.id.test_100s);
        odi_100s=view.findViewById(R.id.odi_100s);
        t20_100s=view.findViewById(R.id.t20_100s);
        ipl_100s=view.findViewById(R.id.ipl_100s);
        test_200s=view.findViewById(R.id.test_200s);
        odi_200s=view.findViewById(R.id.odi_200s);
        t20_200s=view.findViewById(R.id.t20_200s);
        ipl_200s=view.findViewById(R.id.ipl_200s);
        test_300s=view.findViewById(R.id.test_300s);
        odi_300s=view.findViewById(R.id.odi_300s);
        t20_300s=view.findViewById(R.id.t20_300s);
        ipl_300s=view.findViewById(R.id.ipl_300s);
        test_400s=view.findViewById(R.id.test_400s);
        odi_400s=view.findViewById(R.id.odi_400s);
        t20_400s=view.findViewById(R.id.t20_400s);
        ipl_400s=view.findViewById(R.id.ipl_400s);
        // These three views are read from the background task and from callbacks, so they must be
        // bound before the loader is submitted below.
        progress=view.findViewById(R.id.progress);
        layout=view.findViewById(R.id.layout);
        sorry_layout=view.findViewById(R.id.sorry_layout);
        load loader = new load();
        // Starts the load only when running on the main thread, which is the normal case for
        // onViewCreated. Otherwise no request is made and the progress bar stays as it is.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // A fresh single-thread executor per view creation. shutdown lets the queued loader
            // finish and then lets the thread end, so no executor outlives the load.
            ExecutorService thread = Executors.newSingleThreadExecutor();
            thread.execute(loader);
            thread.shutdown();
        }
    }

    /**
     * Extends Thread but is only used as a Runnable passed to the executor, so run executes on the
     * executor's thread and start is never called. As an inner class it reads and writes the
     * fragment's fields directly.
     */
    private class load extends Thread {
        @Override
        public void run() {
            // Lowers this worker's priority so building the request does not compete with the UI
            // thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            JsonObjectRequest request = null;
            // The URL template holds an "{id}" placeholder. String.replace swaps every occurrence,
            // and leaves the string unchanged if there is none.
            String url = ApiUrls.Players;
            // A null id skips request creation, which leaves request null and routes to the
            // fallback branch further down.
            if(player_id!=null) {
                url = url.replace("{id}",player_id);
                request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects the shape {"batting":{"stats":{...}}}. A missing or
                            // non-object level throws JSONException, caught at the bottom so the
                            // whole stats screen becomes the sorry layout instead.
                            JSONObject object = response.getJSONObject("batting").getJSONObject("stats");
                            // Each format has its own try, so a missing "test" object only blanks
                            // the test group and parsing continues with odi, t20 and ipl.
                            try {
                                JSONObject test = object.getJSONObject("test");
                                // getString returns numeric JSON values as text, so a value like
                                // 45.5 arrives as "45.5" without formatting here. A missing key
                                // throws and jumps to the catch.
                                test_matches.setText(test.getString("matches"));
                                test_inn.setText(test.getString("innings"));
                                test_runs.setText(test.getString("runs"));
                                test_balls.setText(test.getString("balls"));
                                test_highest.setText(test.getString("highest"));
                                test_avg.setText(test.getString("avg"));
                                test_sr.setText(test.getString("sr"));
                                test_not_out.setText(test.getString("no"));
                                test_fours.setText(test.getString("4s"));
                                test_sixes.setText(test.getString("6s"));
                                test_ducks.setText(test.getString("0s"));
                                test_50s.setText(test.getString("50s"));
                                test_100s.setText(test.getString("100s"));
                                test_200s.setText(test.getString("200s"));
                                test_300s.setText(test.getString("300s"));
                                test_400s.setText(test.getString("400s"));
                            } catch (Exception e) {
                                test_matches.setText("-");
                                test_inn.setText("-");
                                test_runs.setText("-");
                                test_balls.setText("-");
                                test_highest.setText("-");
                                test_avg.setText("-");
                                test_sr.setText("-");
                                test_not_out.setText("-");
                                test_fours.setText("-");
                                test_sixes.setText("-");
                                test_ducks.setText("-");
                                test_50s.setText("-");
                                test_100s.setText("-");
                                test_200s.setText("-");
                                test_300s.setText("-");
                                test_400s.setText("-");
                            }
                            try {
                                JSONObject odi = object.getJSONObject("odi");
                                odi_matches.setText(odi.getString("matches"));
                                odi_inn.setText(odi.getString("innings"));
                                odi_runs.setText(odi.getString("runs"));
                                odi_balls.setText(odi.getString("balls"));
                                odi_highest.setText(odi.getString("highest"));
                                odi_avg.setText(odi.getString("avg"));
                                odi_sr.setText(odi.getString("sr"));
                                odi_not_out.setText(odi.getString("no"));
                                odi_fours.setText(odi.getString("4s"));
                                odi_sixes.setText(odi.getString("6s"));
                                odi_ducks.setText(odi.getString("0s"));
                                odi_50s.setText(odi.getString("50s"));
                                odi_100s.setText(odi.getString("100s"));
                                odi_200s.setText(odi.getString("200s"));
                                odi_300s.setText(odi.getString("300s"));
                                odi_400s.setText(odi.getString("400s"));
                            } catch (Exception e) {
                                odi_matches.setText("-");
                                odi_inn.setText("-");
                                odi_runs.setText("-");
                                odi_balls.setText("-");
                                odi_highest.setText("-");
                                odi_avg.setText("-");
                                odi_sr.setText("-");
                                odi_not_out.setText("-");
                                odi_fours.setText("-");
                                odi_sixes.setText("-");
                                odi_ducks.setText("-");
                                odi_50s.setText("-");
                                odi_100s.setText("-");
                                odi_200s.setText("-");
                                odi_300s.setText("-");
                                odi_400s.setText("-");
                            }
                            try {
                                // Same per-format pattern as test and odi. Assignment order inside
                                // the try does not matter, because any failure resets the whole
                                // group.
                                JSONObject t20 = object.getJSONObject("t20");
                                t20_matches.setText(t20.getString("matches"));
                                t20_inn.setText(t20.getString("innings"));
                                t20_runs.setText(t20.getString("runs"));
                                t20_balls.setText(t20.getString("balls"));
                                t20_highest.setText(t20.getString("highest"));
                                t20_avg.setText(t20.getString("avg"));
                                t20_sr.setText(t20.getString("sr"));
                                t20_not_out.setText(t20.getString("no"));
                                t20_fours.setText(t20.getString("4s"));
                                t20_sixes.setText(t20.getString("6s"));
                                t20_ducks.setText(t20.getString("0s"));
                                t20_50s.setText(t20.getString("50s"));
                                t20_100s.setText(t20.getString("100s"));
                                t20_400s.setText(t20.getString("400s"));
                                t20_300s.setText(t20.getString("300s"));
                                t20_200s.setText(t20.getString("200s"));
                            } catch (Exception e) {
                                t20_matches.setText("-");
                                t20_inn.setText("-");
                                t20_runs.setText("-");
                                t20_balls.setText("-");
                                t20_highest.setText("-");
                                t20_avg.setText("-");
                                t20_sr.setText("-");
                                t20_not_out.setText("-");
                                t20_fours.setText("-");
                                t20_sixes.setText("-");
                                t20_ducks.setText("-");
                                t20_50s.setText("-");
                                t20_100s.setText("-");
                                t20_200s.setText("-");
                                t20_300s.setText("-");
                                t20_400s.setText("-");
                            }
                            try {
                                // Last format group. Its failure also only blanks its own views
                                // before the layout is revealed.
                                JSONObject ipl = object.getJSONObject("ipl");
                                ipl_matches.setText(ipl.getString("matches"));
                                ipl_inn.setText(ipl.getString("innings"));
                                ipl_runs.setText(ipl.getString("runs"));
                                ipl_balls.setText(ipl.getString("balls"));
                                ipl_highest.setText(ipl.getString("highest"));
                                ipl_avg.setText(ipl.getString("avg"));
                                ipl_sr.setText(ipl.getString("sr"));
                                ipl_not_out.setText(ipl.getString("no"));
                                ipl_fours.setText(ipl.getString("4s"));
                                ipl_sixes.setText(ipl.getString("6s"));
                                ipl_ducks.setText(ipl.getString("0s"));
                                ipl_50s.setText(ipl.getString("50s"));
                                ipl_100s.setText(ipl.getString("100s"));
                                ipl_200s.setText(ipl.getString("200s"));
                                ipl_300s.setText(ipl.getString("300s"));
                                ipl_400s.setText(ipl.getString("400s"));
                            } catch (Exception e) {
                                ipl_matches.setText("-");
                                ipl_inn.setText("-");
                                ipl_runs.setText("-");
                                ipl_balls.setText("-");
                                ipl_highest.setText("-");
                                ipl_avg.setText("-");
                                ipl_sr.setText("-");
                                ipl_not_out.setText("-");
                                ipl_fours.setText("-");
                                ipl_sixes.setText("-");
                                ipl_ducks.setText("-");
                                ipl_50s.setText("-");
                                ipl_100s.setText("-");
                                ipl_200s.setText("-");
                                ipl_300s.setText("-");
                                ipl_400s.setText("-");
                            }
                            // Reached whenever batting.stats exists, even if every format fell
                            // back to "-", because the inner catches swallow their errors.
                            progress.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            // Only the outer path lookup leads here. The scroll view stays hidden,
                            // so partially set text is never shown.
                            sorry_layout.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this on failures such as no connection, timeout, a
                        // non-success status or a body that is not valid JSON. It shows the same
                        // fallback as a malformed response.
                        sorry_layout.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                });
            }
            // A new RequestQueue is created for every load and stopped when its request is done.
            // Its callbacks still run on the main thread regardless of which thread creates the
            // queue.
            FragmentActivity activity = getActivity();
            // The activity is needed as the Context for the queue. It can be null if the fragment
            // was detached before this background task ran, and then nothing is queued.
            if (request != null && activity != null) {
                RequestQueue request_queue = Volley.newRequestQueue(activity);
                // The finished listener fires for both success and error, so the queue's
                // dispatcher threads are stopped after its single request either way. The queue
                // must exist before this lambda uses it, which the declaration above ensures.
                request_queue.addRequestFinishedListener(finished -> request_queue.stop());
                // Adding last means the stop listener is already registered when the request
                // completes.
                request_queue.add(request);
            } else if (request == null) {
                // Without an id there is nothing to fetch.
                sorry_layout.post(() -> {
                    // This code runs on the executor thread, so posting to the view's handler
                    // moves the visibility changes onto the main thread, where views may be
                    // touched.
                    progress.setVisibility(View.GONE);
                    sorry_layout.setVisibility(View.VISIBLE);
                });
            }
        }
    }
}
