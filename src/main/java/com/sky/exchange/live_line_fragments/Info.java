/*
 * Shows one cricket match's details from a JSON endpoint: title, match number, series, dates,
 * venue, toss, officials and both playing elevens. onViewCreated calls Init, which reads the match
 * id from the hosting activity's intent, looks up the views into fields and then starts dataLoader
 * on a one-thread executor. dataLoader builds a Volley GET request and puts it on a queue of its
 * own. The response listener fills the views, while a missing required key or a network error
 * hides the progress bar and shows the sorry view. The toss and officials sections hide only their
 * own rows when their JSON is absent, and the view fields must be looked up before the loader
 * starts, which Init ensures by starting it last.
 */
package com.sky.exchange.live_line_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sky.exchange.R;
import com.sky.exchange.extras.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the match info tab; between loads it keeps only view references and id_match, and a
 * fetch is started from Init when its view is created.
 */
public class Info extends Fragment {


    /**
     * Visible while the request is pending; the success, parse-failure, error and no-id paths all
     * hide it.
     */
    private ProgressBar progress;
    private RecyclerView recycler;
    private LinearLayout recycler_layout;
    /**
     * Match id from the activity intent extra "id_match"; it stays null when the intent has no
     * extras or lacks that key, and then no request is built.
     */
    private String id_match;
    private TextView title, match_no, series, toss, stadium, date,team_1_playing_xi,
            team_2_playing_xi, umpires, third_umpire, referee, team_1_playing_xi_txt,
            team_2_playing_xi_txt;
    /**
     * Container for the match details, made visible only after the whole response has been
     * applied.
     */
    private ScrollView layout;
    /**
     * Fallback view shown when there is no id, the request fails, or a required JSON key is
     * missing.
     */
    private LinearLayout sorry_layout;
    /**
     * Optional rows, hidden individually when the toss or officials objects cannot be read.
     */
    private TableRow referee_layout, third_umpire_layout, umpires_layout, toss_layout;
    private FrameLayout ad_placeholder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_live_line_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the inflated view, which Init then searches for its
        // children.
        Init(view);
    }

    private void Init(View view) {

        // Throws if the fragment is no longer attached to an activity; the id comes from the
        // activity's intent, not from fragment arguments.
        Bundle extra = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (extra != null) {
            id_match = extra.getString("id_match");
        }

        progress = view.findViewById(R.id.progress);
        recycler = view.findViewById(R.id.recycler);
        recycler_layout = view.findViewById(R.id.recycler_layout);
        title = view.findViewById(R.id.title);
        match_no = view.findViewById(R.id.match_no);
        series = view.findViewById(R.id.series);
        toss = view.findViewById(R.id.toss);
        stadium = view.findViewById(R.id.stadium);
        date = view.findViewById(R.id.date);
        team_1_playing_xi = view.findViewById(R.id.team_1_playing_xi);
        team_2_playing_xi = view.findViewById(R.id.team_2_playing_xi);
        stadium = view.findViewById(R.id.stadium);
        match_no = view.findViewById(R.id.match_no);
        umpires = view.findViewById(R.id.umpires);
        third_umpire = view.findViewById(R.id.third_umpire);
        referee = view.findViewById(R.id.referee);
        team_1_playing_xi_txt = view.findViewById(R.id.team_1_playing_xi_txt);
        team_2_playing_xi_txt = view.findViewById(R.id.team_2_playing_xi_txt);
        layout = view.findViewById(R.id.layout);
        sorry_layout = view.findViewById(R.id.sorry_layout);
        referee_layout = view.findViewById(R.id.referee_layout);
        third_umpire_layout = view.findViewById(R.id.third_umpire_layout);
        umpires_layout = view.findViewById(R.id.umpires_layout);
        toss_layout = view.findViewById(R.id.toss_layout);
        ad_placeholder = view.findViewById(R.id.ad_placeholder);


        // dataLoader is a Thread subclass but is only used here as a Runnable, so its run executes
        // on the executor's worker thread and not on a thread of its own.
        dataLoader runnable = new dataLoader();
        // The fetch is only started from the main thread; called from any other thread, Init looks
        // up the views and starts nothing.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(runnable);
            // shutdown lets the already queued loader finish and then lets the worker thread end,
            // so the executor does not outlive its one task.
            executorService.shutdown();
        }

    }

    /**
     * Formats epoch seconds as a 12-hour clock time with an am/pm marker in the device locale and
     * default time zone; e.g. 3600 becomes 3600000 ms before formatting. If the locale lookup or
     * formatting throws, "xx" is returned.
     */
    private String getTime(long time) {
        long unixSeconds;
        String date;
        unixSeconds = time;
        Date date1 = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
        try {
            Locale locale = getResources().getConfiguration().locale;
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", locale);
            date = sdf.format(date1);
        } catch (Exception e) {
            date = "xx";
        }
        return date;
    }

    /**
     * Same conversion as getTime but to weekday, month, two-digit day and year, so two times on
     * the same local day give the same string; onResponse uses this to collapse a one-day match to
     * a single date.
     */
    private String getDate(long time) {
        long unixSeconds;
        String date;
        unixSeconds = time;
        Date date1 = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
        try {
            Locale locale = getResources().getConfiguration().locale;
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd yyyy", locale);
            date = sdf.format(date1);
        } catch (Exception e) {
            date = "xx";
        }
        return date;
    }


    /**
     * Builds the info request for id_match and queues it; view updates happen in the Volley
     * callbacks or in a post to the main thread.
     */
    class dataLoader extends Thread {
        @Override
        public void run() {

            // A request exists only when the hosting activity passed an id_match; otherwise this
            // is null and the sorry view is shown.
            JsonObjectRequest jsonObjectRequest =
                    id_match != null ?
                            new JsonObjectRequest(
                                    Request.Method.GET,
                                    ApiUrls.Info
                                            .replace("{id}", id_match),
                                    null,
                                    new Response.Listener<JSONObject>() {
                                        // Volley delivers this on the main thread, so views are
                                        // set directly. A missing header, venue, team1, team2,
                                        // players or one of their required fields throws
                                        // JSONException and jumps to the final catch, leaving
                                        // fields set so far as they are.
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {

                                                JSONObject header = response.getJSONObject("header");
                                                JSONObject venue = response.getJSONObject("venue");

                                                match_no.setText(header.getString("match_desc"));

                                                series.setText(response.getString("series_name"));

                                                // start_time and end_time arrive as strings holding
                                                // epoch seconds and are parsed to long before
                                                // formatting.
                                                String start_time_txt = getDate(Long.valueOf(header.getString("start_time")));
                                                String end_time_txt = getDate(Long.valueOf(header.getString("end_time")));
                                                // A match that starts and ends on the same local day
                                                // shows one date; otherwise "start - end" is shown.
                                                if (start_time_txt.matches(end_time_txt)) {
                                                    date.setText(start_time_txt);
                                                } else {
                                                    date.setText(start_time_txt + " - " + end_time_txt);
                                                }

                                                stadium.setText(venue.getString("name"));

                                                // The toss block has its own catch, so a missing or
                                                // malformed toss object hides only the toss row and
                                                // the rest of the screen still loads.
                                                try {
                                                    JSONObject toss_json = response.getJSONObject("toss");

                                                    // Either "Fielding" or "Bowling" means the winner
                                                    // chose to bowl; any other decision text, including
                                                    // an empty one, is shown as choosing to bat.
                                                    boolean fielding = toss_json.getString("decision")
                                                            .matches("Fielding");
                                                    boolean bowling = toss_json.getString("decision")
                                                            .matches("Bowling");


                                                    if (fielding | bowling) {
                                                        toss.setText(toss_json.getString("winner")
                                                                + " won the toss" + " and opt to bowl");
                                                    } else {
                                                        toss.setText(toss_json.getString("winner")
                                                                + " won the toss" + " and opt to bat");
                                                    }

                                                } catch (Exception e) {
                                                    toss_layout.setVisibility(View.GONE);
                                                }

                                                // All four officials are needed: if umpire1,
                                                // umpire2, umpire3, referee or one of their names is
                                                // missing, the umpires, third umpire and referee
                                                // rows are hidden together.
                                                try {
                                                    JSONObject official = response.getJSONObject("official");

                                                    JSONObject umpire_1 = official.getJSONObject("umpire1");
                                                    JSONObject umpire_2 = official.getJSONObject("umpire2");
                                                    JSONObject umpire_3 = official.getJSONObject("umpire3");
                                                    JSONObject referee_json = official.getJSONObject("referee");

                                                    // The first two umpires share one row; umpire3 goes
                                                    // to the third umpire row.
                                                    umpires.setText(umpire_1.getString("name") + ", "
                                                            + umpire_2.getString("name"));

                                                    third_umpire.setText(umpire_3.getString("name"));

                                                    referee.setText(referee_json.getString("name"));

                                                } catch (Exception e) {
                                                    umpires_layout.setVisibility(View.GONE);
                                                    third_umpire_layout.setVisibility(View.GONE);
                                                    referee_layout.setVisibility(View.GONE);
                                                }

                                                JSONObject team_1 = response.getJSONObject("team1");
                                                JSONObject team_2 = response.getJSONObject("team2");

                                                // Short names form the title, e.g. short names A and
                                                // B give "A  vs  B" with two spaces on each side.
                                                title.setText(team_1.getString("s_name")
                                                        + "  vs  " + team_2.getString("s_name"));

                                                // Full team names head each playing-eleven list.
                                                team_1_playing_xi_txt.setText(team_1.getString("name").concat(" (Playing XI) :"));
                                                team_2_playing_xi_txt.setText(team_2.getString("name").concat(" (Playing XI) :"));

                                                JSONArray team_1_squad = team_1.getJSONArray("squad");
                                                JSONArray team_2_squad = team_2.getJSONArray("squad");
                                                // Squads hold player ids only; names are found by
                                                // scanning the players array for each id.
                                                JSONArray players = response.getJSONArray("players");

                                                // For every squad id the whole players array is
                                                // searched, so the work is squad size times player
                                                // count, and a player listed twice in players is
                                                // appended twice. Example: squad ids 4, 7, 9 whose
                                                // players are named P, Q, R yield "P, Q, R.".
                                                for (int i = 0; i < team_1_squad.length(); i++) {
                                                    for (int j = 0; j < players.length(); j++) {
                                                        JSONObject player = players.getJSONObject(j);
                                                        if (player.getString("id").matches(team_1_squad.getString(i))) {
                                                            // The first matched name gets no separator, each
                                                            // later one is prefixed with ", " and the last one
                                                            // ends with ".", so the text view has to start out
                                                            // empty.
                                                            if (team_1_playing_xi.length() == 0) {
                                                                team_1_playing_xi.append(player.getString("f_name"));
                                                            } else if (i == team_1_squad.length() - 1) {
                                                                team_1_playing_xi.append(", " + player.getString("f_name")
                                                                        + ".");
                                                            } else {
                                                                team_1_playing_xi.append(", " + player
                                                                        .getString("f_name"));
                                                            }
                                                        }
                                                    }
                                                }
                                                // Same lookup and joining as for team one, writing
                                                // into the team two view.
                                                for (int i = 0; i < team_2_squad.length(); i++) {
                                                    for (int j = 0; j < players.length(); j++) {
                                                        JSONObject player = players.getJSONObject(j);
                                                        if (player.getString("id").matches(team_2_squad.getString(i))) {
                                                            if (team_2_playing_xi.length() == 0) {
                                                                team_2_playing_xi.append(player.getString("f_name"));
                                                            } else if (i == team_2_squad.length() - 1) {
                                                                team_2_playing_xi.append(", " + player.getString("f_name")
                                                                        + ".");
                                                            } else {
                                                                team_2_playing_xi.append(", " + player
                                                                        .getString("f_name"));
                                                            }
                                                        }
                                                    }
                                                }

                                                // An empty view after the loop means no squad id
                                                // matched a player, which includes an empty squad,
                                                // so a placeholder message is shown instead.
                                                if (team_1_playing_xi.getText().toString().matches("")) {
                                                    team_1_playing_xi.setText("Squads not announced yet.");
                                                }
                                                if (team_2_playing_xi.getText().toString().matches("")) {
                                                    team_2_playing_xi.setText("Squads not announced yet.");
                                                }

                                                // Only reached when every required key parsed, so
                                                // the details are revealed after all fields are set.
                                                progress.setVisibility(View.GONE);
                                                layout.setVisibility(View.VISIBLE);

                                            } catch (JSONException e) {
                                                // A required key was missing or had the wrong type;
                                                // layout is not made visible and the sorry view
                                                // replaces the spinner.
                                                progress.setVisibility(View.GONE);
                                                sorry_layout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network or HTTP failure is shown the same way as a parse
                                    // failure.
                                    progress.setVisibility(View.GONE);
                                    sorry_layout.setVisibility(View.VISIBLE);
                                }
                            }) : null;
            // A new request queue is created on each run and stopped when its request is done.
            // Nothing is requested without a match id or once the fragment is detached.
            FragmentActivity activity = getActivity();
            if (jsonObjectRequest != null && activity != null) {
                RequestQueue requestQueue = Volley.newRequestQueue(activity);
                // Stopping in the finished listener ends this queue's dispatcher threads once its
                // single request completes, whether it succeeded or failed.
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                requestQueue.add(jsonObjectRequest);
            } else if (jsonObjectRequest == null) {
                // Without an id there is nothing to fetch.
                sorry_layout.post(() -> {
                    // These lines run via sorry_layout.post on the main thread, because run itself
                    // executes on the executor's worker thread.
                    progress.setVisibility(View.GONE);
                    sorry_layout.setVisibility(View.VISIBLE);
                });
            }

        }

    }

}
