/*
 * Shows a live match summary for the match id passed in the hosting activity's intent extras.
 * After the view exists, Init binds the widgets and, when on the main thread, runs a load task on
 * a one-shot single-thread executor. The task builds a Volley GET for the match and hands it to a
 * new queue. The response listener reads the header status and the first innings of the batting
 * and bowling sides, fills the texts, loads both team flags with Glide, and then swaps the spinner
 * for the scroll view. A JSON or network error hides the spinner and shows a short toast instead.
 */
package com.sky.exchange.recent_details_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.sky.exchange.R;
import com.sky.exchange.extras.ApiUrls;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Live extends Fragment {


    /**
     * Bound once in Init and later written by the Volley response callbacks, which run on the main
     * thread.
     */
    private TextView match_name, team_1, team_1_overs, team_1_score, team_2, team_2_overs, team_2_score;
    private ImageView team_1_logo, team_2_logo;
    private AutofitTextView live_line;
    private FrameLayout ad_placeholder;
    private ProgressBar progress;
    private ScrollView scrollview;
    /**
     * Read from the activity's intent extras under the key "id_match"; stays null when the intent
     * has no extras or no such key, and then no request is made.
     */
    private String id_match;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_live, container, false);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init runs here rather than in onCreateView because it looks up child views of the layout
        // already inflated.
        Init(view);
    }


    private void Init(View view) {
        // requireNonNull throws if the fragment is not attached to an activity at this point.
        Bundle extras = Objects.requireNonNull(getActivity()).getIntent().getExtras();

        if (extras != null)
            id_match = extras.getString("id_match");

        match_name = view.findViewById(R.id.match_name);

        live_line = view.findViewById(R.id.live_line);

        team_1 = view.findViewById(R.id.team_1);
        team_1_overs = view.findViewById(R.id.team_1_overs);
        team_1_score = view.findViewById(R.id.team_1_score);

        team_2 = view.findViewById(R.id.team_2);
        team_2_overs = view.findViewById(R.id.team_2_overs);
        team_2_score = view.findViewById(R.id.team_2_score);

        team_1_logo = view.findViewById(R.id.team_1_logo);
        team_2_logo = view.findViewById(R.id.team_2_logo);

        ad_placeholder = view.findViewById(R.id.ad_placeholder);

        progress = view.findViewById(R.id.progress);

        scrollview = view.findViewById(R.id.scrollview);

        load r = new load();

        // Loading is only started when called on the main thread
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // The executor runs the single load task once; shutdown lets that task finish and then
            // ends the executor, so each call to Init uses a new executor.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(r);
            executorService.shutdown();

        }
    }

    /**
     * In this fragment it is handed to an executor as a Runnable, not started with start().
     */
    class load extends Thread {

        @Override
        public void run() {

            // Lowers the priority of the executor thread running this task, since the work here
            // only builds and queues the request.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            JsonObjectRequest jsn = null;

            // Without a match id, jsn stays null and nothing is requested.
            if (id_match != null) {


                // The {id} placeholder in the URL template is replaced with the match id. Volley
                // delivers both listeners on the main thread, which is why they can touch views
                // directly.
                jsn = new JsonObjectRequest(Request.Method.GET, ApiUrls.Live_DETAILS.replace("{id}", id_match), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Each of these lookups throws JSONException when its key is missing
                            // or is not an object, which lands in the catch below.
                            JSONObject header = response.getJSONObject("header");
                            JSONObject bat = response.getJSONObject("bat_team");
                            JSONObject bow = response.getJSONObject("bow_team");

                            JSONArray innings1 = bat.getJSONArray("innings");
                            // Only the first innings of each side is shown. An empty innings array
                            // throws JSONException, which hides the spinner, leaves the content
                            // hidden and shows a message.
                            JSONObject inning = innings1.getJSONObject(0);

                            JSONArray innings2 = bow.getJSONArray("innings");
                            JSONObject inning2 = innings2.getJSONObject(0);

                            // Names "A" and "B" give "A vs B".
                            match_name.setText(bat.getString("name") + " vs " + bow.getString("name"));

                            live_line.setText(header.getString("status"));

                            team_1.setText(bat.getString("name"));
                            team_2.setText(bow.getString("name"));

                            // Runs and wickets are joined with a slash, e.g. score 145 and wkts 3
                            // give "145/3".
                            team_1_score.setText(inning.getString("score") + "/" + inning.getString("wkts"));
                            team_2_score.setText(inning2.getString("score") + "/" + inning2.getString("wkts"));

                            team_1_overs.setText(inning.getString("overs"));
                            team_2_overs.setText(inning2.getString("overs"));


                            // Each logo load is guarded separately, so a failure for one team,
                            // such as a missing "id" or a screen already closed, falls back to the
                            // app logo without affecting the other team.
                            try {
                                Glide.with(Objects.requireNonNull(getActivity()))
                                        .load(ApiUrls.Flags_IMG_2.replace("{id}", bat.getString("id")))
                                        .into(team_1_logo);
                            } catch (Exception e) {
                                team_1_logo.setImageDrawable(team_1_logo.getResources().getDrawable(R.drawable.ic_app_logo));
                            }


                            try {
                                Glide.with(getActivity())
                                        .load(ApiUrls.Flags_IMG_2.replace("{id}", bow.getString("id")))
                                        .into(team_2_logo);
                            } catch (Exception e) {
                                team_2_logo.setImageDrawable(team_2_logo.getResources().getDrawable(R.drawable.ic_app_logo));
                            }

                            // Content is revealed only after every field above has been read. On
                            // parse or network errors, the spinner gives way to a message.
                            progress.setVisibility(View.GONE);
                            scrollview.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            progress.setVisibility(View.GONE);
                            // The spinner's context is used because the callback has no Context of
                            // its own.
                            Toast.makeText(progress.getContext(), "Match details not available.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.setVisibility(View.GONE);
                        Toast.makeText(progress.getContext(), "Match details not available.", Toast.LENGTH_SHORT).show();
                    }
                });
            }


            // A new queue tied to the activity is created for each load and stopped when its
            // request is done.
            FragmentActivity activity = getActivity();
            // getActivity() is null if the fragment was detached while the task waited; then no
            // queue is created.
            if (jsn != null && activity != null) {
                RequestQueue requestQueue = Volley.newRequestQueue(activity);
                // The listener is added before the request, so it is in place however soon the
                // request finishes; stopping the queue then ends its dispatcher threads.
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                requestQueue.add(jsn);
            }


        }
    }
}
