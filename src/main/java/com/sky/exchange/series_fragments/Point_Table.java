/*
 * Shows the points table of one series, using the series id taken from the host activity's intent
 * extras. After the view is created, a background task requests the table for that id with Volley.
 * The response callback, delivered on the main thread, turns each team entry into a row model and
 * attaches a new adapter. When considerGroup is true, teams come from several named groups and
 * each row carries its group name; otherwise they come from a single Teams array. A missing id, a
 * network error or malformed JSON hides the progress bar and the main layout and shows the sorry
 * layout instead.
 */
package com.sky.exchange.series_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.sky.exchange.series_fragments.Point_Table_Utilities.Adapter;
import com.sky.exchange.series_fragments.Point_Table_Utilities.Model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Point_Table extends Fragment {
    /**
     * Rows behind the adapter. The list is cleared on the background thread at the start of each
     * load and filled in the response callback.
     */
    private final List<Model> list = new ArrayList<>();
    private RecyclerView recycler;
    private ProgressBar progress;
    private LinearLayout sorry_layout;
    /**
     * Hidden together with the progress bar whenever the sorry layout is shown.
     */
    private RelativeLayout main_layout;
    private String id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_point_table,container,false);
    }
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState){
        super.onViewCreated(v, savedInstanceState);
        // Throws if the fragment has no activity. Missing extras leave id null, which later makes
        // load show the sorry layout without sending a request.
        Bundle bundle = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (bundle != null){
            id = bundle.getString("id");
        }
        recycler = v.findViewById(R.id.recycler);
        main_layout = v.findViewById(R.id.main_layout);
        sorry_layout = v.findViewById(R.id.sorry_layout);
        progress = v.findViewById(R.id.progress);
        Runnable runnable = new load();
        // Loading starts only on the main thread, on a one-thread executor that is shut down right
        // away so its thread ends with the task.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()){
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(runnable);
            executorService.shutdown();
        }
    }
    /**
     * Used only as a Runnable handed to the executor; it is never started as a thread of its own.
     */
    class load extends Thread{
        @Override
        public void run() {
            list.clear();
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The id is substituted verbatim into the URL path. With a null id no request is
            // built, and the sorry view is shown.
            JsonObjectRequest request = (id != null)?
                    new JsonObjectRequest(Request.Method.GET,ApiUrls.Point_Table
                            .replace("{id}",id), null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A missing considerGroup, group or Teams key throws
                                // JSONException, which leads to the sorry layout.
                                if (response.getBoolean("considerGroup")){
                                    JSONObject group = response.getJSONObject("group");
                                    // Each key of group is a group name mapped to its array of
                                    // teams, and rows follow the key order this iterator gives.
                                    // For example, group {"A":[t1,t2],"B":[t3]} yields three rows
                                    // tagged A, A and B.
                                    Iterator<String> iterator = group.keys();
                                    while (iterator.hasNext()){
                                        String group_name = iterator.next();
                                        JSONArray teams = group.getJSONArray(group_name);
                                        for (int i = 0; i < teams.length(); i++){
                                            Model model = new Model();
                                            JSONObject object = teams.getJSONObject(i);
                                            model.group_name = group_name;
                                            // Always true in this branch, because it was checked
                                            // just above.
                                            model.hasGroup = response.getBoolean("considerGroup");
                                            model.team = object.getString("teamName");
                                            model.p = object.getInt("played");
                                            model.w = object.getInt("won");
                                            model.l = object.getInt("lost");
                                            model.nr = object.getInt("noresults");
                                            model.pts = object.getInt("pointsscored");
                                            model.nrr = object.getString("runrate");
                                            list.add(model);
                                        }
                                    }
                                }
                                else {
                                    // Without groups, the teams sit under the single key Teams
                                    // inside group, and group_name is not assigned.
                                    JSONArray array = response.getJSONObject("group").getJSONArray("Teams");
                                    for (int i = 0; i < array.length(); i++){
                                        Model model = new Model();
                                        JSONObject object = array.getJSONObject(i);
                                        model.hasGroup = response.getBoolean("considerGroup");
                                        model.team = object.getString("teamName");
                                        model.p = object.getInt("played");
                                        model.w = object.getInt("won");
                                        model.l = object.getInt("lost");
                                        model.nr = object.getInt("noresults");
                                        model.pts = object.getInt("pointsscored");
                                        model.nrr = object.getString("runrate");
                                        list.add(model);
                                    }
                                }
                                // Reached only if every team parsed. After a JSONException midway,
                                // rows added so far are not shown, because no adapter is attached.
                                Adapter adapter = new Adapter(list, getActivity());
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                recycler.setLayoutManager(mLayoutManager);
                                recycler.setItemAnimator(new DefaultItemAnimator());
                                recycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // An empty team list still shows the main layout with no rows; the
                                // sorry layout is used only for failures and a missing id.
                                progress.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                progress.setVisibility(View.GONE);
                                main_layout.setVisibility(View.GONE);
                                sorry_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progress.setVisibility(View.GONE);
                            main_layout.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }
                    }) : null;
            FragmentActivity activity = getActivity();
            // If an id exists but the activity is gone, nothing is requested and the progress bar
            // stays visible. Each load makes its own queue and stops it after its one request
            // finishes.
            if (request != null && activity != null) {
                RequestQueue requestQueue = Volley.newRequestQueue(activity);
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                requestQueue.add(request);
            } else if (request == null) {
                // Without an id there is nothing to fetch.
                sorry_layout.post(() -> {
                    progress.setVisibility(View.GONE);
                    main_layout.setVisibility(View.GONE);
                    sorry_layout.setVisibility(View.VISIBLE);
                });
            }
        }
    }
}
