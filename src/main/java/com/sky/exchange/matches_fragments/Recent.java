/*
 * Lists finished matches from the schedule feed at ApiUrls.Schedule, in reverse feed order.
 * onViewCreated stores the views and queues a load task. load builds one Volley GET whose response
 * callback scans up to the first 200 matches, keeps those dated today or earlier that carry a
 * result, and turns each into a Model with series name and formatted date. On the UI thread the
 * list is then reversed and attached to a new Adapter. A failed request or an unreadable response
 * only hides the spinner.
 */
package com.sky.exchange.matches_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.sky.exchange.matches_fragments.Recent_Utilities.Adapter;
import com.sky.exchange.matches_fragments.Recent_Utilities.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recent extends Fragment {

    /**
     * Cleared at the start of each load and filled in the response callback; the same list object
     * is later reversed in place and passed to the Adapter.
     */
    private final List<Model> list = new ArrayList<>();
    private RecyclerView recycler;
    private ProgressBar progress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matches_recent, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = view.findViewById(R.id.recycler);
        progress = view.findViewById(R.id.progress);

        load loader = new load();
        // The load is queued only when called on the main thread, where Android runs
        // onViewCreated; shutdown after execute lets the single task run to completion.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(loader);
            executorService.shutdown();
        }

    }

    /**
     * Turns "MMM dd,yyyy" text into "EEE, dd MMM yyyy". Returns null when the text does not parse.
     * Month names are read in English, as the feed writes them, and written in the device locale.
     */
    private String parseDate(String strDate) {
        SimpleDateFormat inFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
        SimpleDateFormat outFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());
        String goal = null;
        try {
            Date date = inFormat.parse(strDate);
            goal = outFormat.format(date);
        } catch (ParseException e) {
            // On failure goal stays null, and null is what the caller stores as the date.
            e.printStackTrace();
        }
        return goal;
    }

    /**
     * The executor runs this as a plain Runnable, so the priority change below applies to the
     * executor's worker thread. run() only builds and enqueues the request; Volley performs the
     * network call on its own threads.
     */
    private class load extends java.lang.Thread {
        public void run() {

            list.clear();
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            String url = ApiUrls.Schedule;
            JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // matches with an empty pattern is true only for an empty string, so any
                        // non-empty response text takes this branch.
                        if (!response.toString().matches("")) {
                            JSONArray matches = response.getJSONArray("matches");
                            // Only the first 200 entries are examined, whatever their dates; later
                            // entries are never considered.
                            for (int i = 0; i < Math.min(200, matches.length()); i++) {
                                try {

                                    JSONObject match = matches.getJSONObject(i);
                                    // A date-only pattern parses to midnight at the start of that
                                    // day in the device time zone, so after() is true for a match
                                    // dated today or earlier. The match also needs non-empty
                                    // result text to be listed.
                                    Date match_date = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH).parse(match.getString("dt"));
                                    if (new Date().after(match_date) && !match.getString("result").matches("")) {

                                        Model model = new Model();
                                        // getString throws for a missing key, so an entry lacking
                                        // any of these fields is skipped by the catch below.
                                        model.id = match.getString("matchid");
                                        model.series_id = match.getString("seriesid");
                                        model.match_no = match.getString("desc");
                                        model.team_1_logo = match.getString("team1");
                                        model.team_2_logo = match.getString("team2");
                                        model.venue = match.getString("vnu");
                                        model.result = match.getString("result");

                                        String desc = match.getString("desc");
                                        // For example, "IND vs AUS, 1st Test" gives "IND" (text before
                                        // " vs") and "AUS" (index 7 up to the comma at 10). A desc
                                        // lacking " vs" or a comma throws, and the catch below then
                                        // skips this entry.
                                        model.nickname_1 = desc.substring(0, desc.indexOf(" vs"));
                                        model.nickname_2 = desc.substring((desc.indexOf("vs ") + 3), desc.indexOf(","));

                                        // Every series entry is scanned. matches treats series_id
                                        // as a regular expression over the whole id, so a later
                                        // matching entry overwrites an earlier one, and with no
                                        // match series keeps whatever the Model held.
                                        JSONArray series = response.getJSONArray("series");
                                        for (int j = 0; j < series.length(); j++) {

                                            JSONObject seriesItem = series.getJSONObject(j);
                                            if (model.series_id != null) {
                                                if (seriesItem.getString("id").matches(model.series_id)) {
                                                    model.series = seriesItem.getString("name");
                                                }
                                            }
                                        }
                                        model.date = parseDate(match.getString("dt"));
                                        list.add(model);
                                    }
                                } catch (Exception ignored) {
                                    // An entry that does not parse is skipped; the others are still listed.
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "Problem with your connection, restart app to see fixtures.", Toast.LENGTH_SHORT).show();
                        }

                        // Volley delivers responses on the main thread, where runOnUiThread runs
                        // the block at once. requireNonNull throws if the fragment has no
                        // activity, and that throw lands in the catch below.
                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Reverses feed order in place, so the last qualifying feed entry
                                // is shown first.
                                Collections.reverse(list);

                                Adapter adapter = new Adapter(list, getActivity());
                                LinearLayoutManager lm = new LinearLayoutManager(getActivity());
                                recycler.setLayoutManager(lm);
                                recycler.setItemAnimator(new DefaultItemAnimator());
                                recycler.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                progress.setVisibility(View.GONE);
                            }
                        });

                    } catch (Exception ignored) {

                        // Reached when the block above throws, for example on a missing "matches"
                        // array; the list is not attached and only the spinner is hidden.
                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                progress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                // A network error ends the spinner and says so.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Problem with your connection, restart app to see fixtures.", Toast.LENGTH_SHORT).show();
                }
            });
            // Nothing is requested once the fragment is no longer attached to an activity.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // A new queue is created per load, and the finished listener stops it once this
                // single request completes, so its worker threads do not stay running.
                RequestQueue rq = Volley.newRequestQueue(activity);
                rq.addRequestFinishedListener(finished -> rq.stop());
                rq.add(jor);
            }
        }
    }
}
