/*
 * Lists matches dated today or later from the schedule feed, in feed order. onViewCreated stores
 * the views and queues a load task, which enqueues one Volley GET. The response callback scans up
 * to the first 500 entries and builds a Model for each qualifying match, with series name,
 * formatted date and a start time shifted by parseTime. It then attaches a new Adapter and hides
 * the spinner. An entry that fails to parse is skipped on its own, while a failure of the whole
 * response only hides the spinner.
 */
package com.sky.exchange.matches_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.format.DateFormat;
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
import com.sky.exchange.matches_fragments.Upcoming_Utilities.Adapter;
import com.sky.exchange.matches_fragments.Upcoming_Utilities.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Upcoming extends Fragment {

    /**
     * Cleared at the start of each load and refilled in the response callback before being passed
     * to the Adapter; unlike the finished list, its order is left as the feed gives it.
     */
    private final List<Model> list = new ArrayList<>();
    private RecyclerView recycler;
    private ProgressBar progress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matches_upcoming, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = view.findViewById(R.id.recycler);
        progress = view.findViewById(R.id.progress);

        load loader = new load();
        // The load is queued only when called on the main thread, where Android runs
        // onViewCreated; shutdown after execute still lets the one queued task finish.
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
            // On failure goal stays null, and the caller stores that null as the date.
            e.printStackTrace();
        }
        return goal;
    }

    /**
     * Reads a 24-hour "HH:mm" time, adds a fixed 5 hours 30 minutes whatever the device time zone,
     * and returns the result as "hh:mm a". Unreadable text gives null.
     */
    private String parseTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        String s = null;
        try {
            Date date = sdf.parse(time);
            //Here are values in 24hour clock
            String hour = (String) DateFormat.format("HH", date);
            String min = (String) DateFormat.format("mm", date);
            String ap = (String) DateFormat.format("a", date);
            //Shift by 5:30 and convert to 12hour clock
            int hours = Integer.valueOf(hour);
            int mins = Integer.valueOf(min);
            // The sums may exceed 59 minutes or 23 hours. The reparse below relies on
            // SimpleDateFormat being lenient by default, so they roll over. For example, "14:45"
            // becomes "19:75 PM", which is read as 20:15 and printed as "08:15 PM". Likewise
            // "20:00" becomes "25:30 PM", read as 01:30 and printed as "01:30 AM".
            mins = mins + 30;
            hours = hours + 5;
            s = hours + ":" + mins + " " + ap;
            // parse(String) may stop before the end of the text, so the am/pm suffix appended
            // above is ignored and only the hour and minute count.
            date = sdf.parse(s);
            s = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }

    /**
     * The executor runs this as a plain Runnable, so the background priority applies to the
     * executor's worker thread. run() only builds and enqueues the request, and Volley performs
     * the network call on its own threads.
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
                        if (!response.toString().matches("")) {
                            JSONArray matches = response.getJSONArray("matches");
                            // Only the first 500 entries are examined; later ones are never
                            // considered, even if they are dated in the future.
                            for (int i = 0; i < Math.min(500, matches.length()); i++) {
                                try {

                                    JSONObject match = matches.getJSONObject(i);
                                    Date match_date = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH).parse(match.getString("dt"));

                                    Calendar c1 = Calendar.getInstance();
                                    Calendar c2 = Calendar.getInstance();
                                    c1.setTime(new Date());
                                    c2.setTime(match_date);
                                    // True when the current time and the match date fall on the
                                    // same calendar day of the same year, compared in the device
                                    // time zone.
                                    boolean sameDay = c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR) && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);

                                    // The match date parses to midnight at the day's start, so
                                    // before() alone holds only for later days. sameDay adds
                                    // matches dated today, whether or not they have started, since
                                    // the start time is not checked.
                                    if (new Date().before(match_date) || sameDay) {
                                        Model model = new Model();
                                        // getString throws for a missing key, so an entry lacking
                                        // any of these fields, or "strttm" further down, is
                                        // skipped by the catch below.
                                        model.id = match.getString("matchid");
                                        model.series_id = match.getString("seriesid");
                                        model.match_no = match.getString("desc");
                                        model.venue = match.getString("vnu");
                                        model.team_1_logo = match.getString("team1");
                                        model.team_2_logo = match.getString("team2");

                                        String desc = match.getString("desc");
                                        model.nickname_1 = desc.substring(0, desc.indexOf(" vs"));
                                        // For example, "IND vs AUS, 1st Test" gives "IND" and "AUS"
                                        // (index 7 up to the comma at 10). A desc lacking " vs" or a
                                        // comma throws, and the catch below then skips this entry.
                                        model.nickname_2 = desc.substring((desc.indexOf("vs ") + 3), desc.indexOf(","));

                                        JSONArray series = response.getJSONArray("series");
                                        for (int j = 0; j < series.length(); j++) {
                                            JSONObject seriesItem = series.getJSONObject(j);
                                            if (model.series_id != null) {
                                                // matches treats series_id as a regular expression
                                                // over the whole id. A later matching entry
                                                // overwrites an earlier one, and with no match
                                                // series keeps whatever the Model held.
                                                if (seriesItem.getString("id").matches(model.series_id)) {
                                                    model.series = seriesItem.getString("name");
                                                }
                                            }
                                        }
                                        model.date = parseDate(match.getString("dt"));
                                        // parseTime returns null for text it cannot read, so such
                                        // an entry is still listed, just with no time.
                                        model.time = parseTime(match.getString("strttm"));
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
                        progress.setVisibility(View.GONE);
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
