/*
 * Lists the teams taking part in one series, using the series id taken from the host activity's
 * intent extras. A background task requests the squads for that id with Volley. The response
 * callback, delivered on the main thread, makes one row model per entry of teams, each carrying
 * the team name, the team id and the id of the enclosing series. On a network error or malformed
 * JSON only the progress bar is hidden, and no fallback view is shown.
 */
package com.sky.exchange.series_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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
import com.sky.exchange.series_fragments.Squad_Utilities.Adapter;
import com.sky.exchange.series_fragments.Squad_Utilities.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Squad extends Fragment {
    /**
     * Rows behind the adapter. The list is cleared on the background thread before the request is
     * queued and filled only in the response callback.
     */
    private final List<Model> list = new ArrayList<>();
    private RecyclerView recycler;
    private ProgressBar progress;
    private String id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_squads,container,false);
    }
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState){
        super.onViewCreated(v, savedInstanceState);
        // Throws if the fragment is detached. Without extras, id stays null and no request is
        // made.
        Bundle bundle = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (bundle != null){
            id = bundle.getString("id");
        }
        recycler = v.findViewById(R.id.recycler);
        progress = v.findViewById(R.id.progress);
        Runnable runnable = new load();
        // The task runs only when this is called on the main thread, on a one-thread executor that
        // is shut down right after so its thread ends with the task.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()){
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(runnable);
            executorService.shutdown();
        }
    }
    /**
     * Used only as a Runnable for the executor; it is never started as a thread of its own.
     */
    class load extends Thread{
        @Override
        public void run() {
            list.clear();
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // A null id builds no request, so nothing loads and the progress bar stays up.
            JsonObjectRequest request = (id != null)?
                    new JsonObjectRequest(Request.Method.GET,ApiUrls.Squad
                            .replace("{id}",id), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The series object is read once and its id is stored in every row. A
                        // missing series or teams key throws JSONException, and then nothing is
                        // listed.
                        JSONObject series = response.getJSONObject("series");
                        JSONArray array = response.getJSONArray("teams");
                        for (int i = 0; i < array.length(); i++){
                            Model model = new Model();
                            JSONObject object = array.getJSONObject(i);
                            model.team = object.getString("name");
                            model.id = object.getString("id");
                            model.series_id = series.getString("id");
                            list.add(model);
                        }
                        // Reached only when every team parsed; rows added before a JSONException
                        // are not shown.
                        Adapter adapter = new Adapter(list, getActivity());
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        recycler.setLayoutManager(mLayoutManager);
                        recycler.setItemAnimator(new DefaultItemAnimator());
                        recycler.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        progress.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        // Only the progress bar is hidden, which leaves an empty screen with no
                        // message.
                        progress.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.setVisibility(View.GONE);
                }
            }) : null;
            FragmentActivity activity = getActivity();
            // If the activity is gone, no request is made and the progress bar stays visible. A
            // new queue is made for each load and stopped once its single request finishes.
            if (request != null && activity != null) {
                RequestQueue requestQueue = Volley.newRequestQueue(activity);
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                requestQueue.add(request);
            }
        }
    }
}
