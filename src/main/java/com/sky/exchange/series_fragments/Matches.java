/*
 * Shows the matches of one series in a list, using the series id taken from the host activity's
 * intent extras. Once the view exists, a background task fetches the full schedule with Volley.
 * The response callback keeps only entries whose seriesid matches that id and builds one row model
 * per match, reformatting its date and start time. Volley delivers this callback on the main
 * thread, where it fills the shared list, attaches a new adapter and scrolls to the row whose
 * index equals the number of matches already past. Network, JSON or date failures hide the
 * progress bar and show the empty-state layout.
 */
package com.sky.exchange.series_fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.sky.exchange.series_fragments.Matches_Utilities.Adapter;
import com.sky.exchange.series_fragments.Matches_Utilities.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Matches extends Fragment {
    /**
     * Rows behind the adapter. The list is cleared on the background thread before the request is
     * queued and filled only in the response callback, so clearing finishes before any row is
     * added.
     */
    private final List<Model> list = new ArrayList<>();
    private RecyclerView recycler;
    private ProgressBar progress;
    private LinearLayout sorry_layout;
    private String id;
    /**
     * Number of listed matches whose date is already past, used as the row index to scroll to. For
     * example, two past matches give index 2, the third row.
     */
    private int scroll_to_position = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_matches,container,false);
    }
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState){
        super.onViewCreated(v, savedInstanceState);
        // Throws if the fragment is not attached to an activity. Without extras, id stays null, no
        // schedule entry passes the filter, and the empty-state layout is shown.
        Bundle bundle = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (bundle != null){
            id = bundle.getString("id");
        }
        recycler = v.findViewById(R.id.recycler);
        progress = v.findViewById(R.id.progress);
        sorry_layout = v.findViewById(R.id.sorry_layout);

        Runnable runnable = new load();
        // Loading starts only when this runs on the main thread. The task goes to a one-thread
        // executor, and shutdown right after lets that thread end once the task is done instead of
        // waiting for more work.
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
            // Cleared first so that a repeated load does not append duplicate rows or count past
            // matches again.
            list.clear();
            scroll_to_position = 0;
            // Lowers the priority of the executor's thread, which is the thread running this task.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // The whole schedule is fetched, and filtering by series happens in the callback
            // below.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiUrls.Schedule,
                    null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A missing matches array goes to the JSONException handler, which
                                // shows the empty-state layout.
                                JSONArray array = response.getJSONArray("matches");
                                for (int i = 0; i < array.length(); i++){
                                    try {
                                        JSONObject object = array.getJSONObject(i);
                                        // matches() treats id as a regular expression that must
                                        // cover the whole seriesid, so an id with no pattern
                                        // characters acts as an exact comparison.
                                        if (id != null && object.getString("seriesid").matches(id)){
                                            Model model = new Model();
                                            model.id = object.getString("matchid");
                                            model.match_no = object.getString("desc");
                                            model.venue = object.getString("vnu");
                                            model.team_1_logo = object.getString("team1");
                                            model.team_2_logo = object.getString("team2");
                                            model.result = object.getString("result");
                                            String string = object.getString("desc");
                                            // desc must read "<team> vs <team>, ...". For example,
                                            // "IND vs AUS, 1st Test" gives "IND" and "AUS". Without "
                                            // vs" or a comma, indexOf returns -1 and substring throws,
                                            // and the entry is skipped.
                                            model.nickname_1 = string.substring(0, string.indexOf(" vs"));
                                            model.nickname_2 = string.substring(string.indexOf("vs ") + 3, string.indexOf(","));
                                            // parseDate and parseTime return null instead of
                                            // throwing when their input does not fit, so such a
                                            // row is still listed, with a null date or time.
                                            model.date = parseDate(object.getString("dt"));
                                            model.time = parseTime(object.getString("strttm"));
                                            @SuppressLint("SimpleDateFormat")
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
                                            // dt has English month abbreviations, whatever the device
                                            // locale. A ParseException abandons the whole list and
                                            // shows the empty-state layout.
                                            Date match_date = dateFormat.parse(object.getString("dt"));
                                            // dt has no time part, so match_date is midnight at
                                            // the start of that day in the device time zone. A
                                            // match dated today therefore already counts as past
                                            // once that midnight has gone.
                                            try{
                                                Date currentTime = new Date();
                                                Date previousTime = match_date;
                                                if (currentTime.after(previousTime)) {
                                                    scroll_to_position++;
                                                }
                                            }catch (Exception ignore){}
                                            list.add(model);
                                        }
                                    } catch (RuntimeException ignored) {
                                        // An entry whose desc lacks its parts is skipped; the others are still listed.
                                    }
                                }
                                // Runs on the main thread; a new adapter and a new layout manager
                                // are attached on every load.
                                Adapter adapter = new Adapter(list, getActivity());
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                recycler.setLayoutManager(layoutManager);
                                recycler.setItemAnimator(new DefaultItemAnimator());
                                recycler.setAdapter(adapter);
                                // The target is the row just after all past matches; with no past
                                // matches it stays at 0.
                                recycler.smoothScrollToPosition(scroll_to_position);
                                adapter.notifyDataSetChanged();
                                progress.setVisibility(View.GONE);
                                // An empty list, for example when id is null or no entry matches
                                // it, shows the empty-state layout; the recycler still holds an
                                // empty adapter.
                                if (list.size() == 0){
                                    sorry_layout.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                progress.setVisibility(View.GONE);
                                sorry_layout.setVisibility(View.VISIBLE);
                            } catch (ParseException e) {
                                progress.setVisibility(View.GONE);
                                sorry_layout.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server failure leaves the list without rows.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }
                    });
            // If the fragment has left its activity by now, no request is made and the progress
            // bar stays visible.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                RequestQueue requestQueue = Volley.newRequestQueue(activity);
                // A fresh queue is created for each load and stopped once its one request
                // finishes, so its dispatcher threads do not keep running.
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                requestQueue.add(request);
            }
        }
    }

    /**
     * Reformats a dt value from "MMM dd,yyyy", in English as the feed writes it, to "EEE, dd MMM
     * yyyy" in the device locale. Returns null when the input does not parse.
     */
    private String parseDate(String date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat inputFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
        SimpleDateFormat outputFormat =new SimpleDateFormat("EEE, dd MMM yyyy",Locale.getDefault());
        String parsed = null;
        try {
            parsed = outputFormat.format(inputFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    /**
     * Converts a 24-hour "HH:mm" start time to "hh:mm a" after adding 5 hours 30 minutes. For
     * example, "14:45" becomes hour 19 and minute 75, giving the string "19:75 PM". The lenient
     * parser reads that as 20:15 and formats it as "08:15 PM". Returns null when the input does
     * not parse.
     */
    private String parseTime(String time){
        @SuppressLint("SimpleDateFormat") SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat outputFormat =new SimpleDateFormat("hh:mm a",Locale.getDefault());
        String parsed = null;
        try {
            Date date = inputFormat.parse(time);
            String hour = (String) DateFormat.format("HH", date);
            String minute = (String) DateFormat.format("mm", date);
            // The AM/PM marker is appended to final_time, but the "HH:mm" parse stops after the
            // minutes and ignores it.
            String ampm = (String) DateFormat.format("a", date);
            int hour_ = Integer.parseInt(hour);
            int min_ = Integer.parseInt(minute);
            // shift the start time by +5:30; the lenient parse below rolls overflow into the hour
            hour_ = hour_ + 5;
            min_ = min_ + 30;
            String final_time = hour_+":"+min_+" "+ampm;
            // Hours roll over as well. "20:40" gives 25:70, which is read as 02:10 on the next day
            // and formatted as "02:10 AM"; the day change is lost because only the time is
            // returned.
            parsed = outputFormat.format(inputFormat.parse(final_time));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }
}
