/*
 * Shows the details of one match given by the "id" extra: series, match description, venue, date,
 * start time, both teams' logos and short names, and each team's playing eleven. onCreate binds
 * the views, then a dataLoader task on a single-thread executor builds a GET request from the Info
 * URL template and sends it on its own Volley queue. The response callback runs on the main thread
 * and writes the parsed JSON into the views. getDate and getTime turn the epoch-second start and
 * end times into text. A parse failure or network error hides the progress bar and shows a toast
 * instead of the details.
 */
package com.sky.exchange;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.sky.exchange.extras.ApiUrls;
import com.sky.exchange.extras.crash_handler.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Upcoming_Details extends BaseActivity {

    /**
     * Match id from the extras. When it is null, no request is made, the progress bar stays and
     * the layout is never shown.
     */
    private String id;

    private ProgressBar progress;
    private ScrollView layout;
    private ImageView team_1_logo, team_2_logo;
    private TextView nickname_1, nickname_2;
    private TextView series, match_no, stadium, city, date, time, team_1_playing_xi, team_2_playing_xi;
    private TextView team_1_playing_xi_txt, team_2_playing_xi_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_details);

        // The translucent status flag exists from API 19 on, so it is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) id = extras.getString("id");

        nickname_1 = findViewById(R.id.nickname_1);
        nickname_2 = findViewById(R.id.nickname_2);
        team_1_logo = findViewById(R.id.team_1_logo);
        team_2_logo = findViewById(R.id.team_2_logo);
        layout = findViewById(R.id.layout);
        progress = findViewById(R.id.progress);
        match_no = findViewById(R.id.match_no);
        series = findViewById(R.id.series);
        stadium = findViewById(R.id.stadium);
        city = findViewById(R.id.city);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        team_1_playing_xi = findViewById(R.id.team_1_playing_xi);
        team_2_playing_xi = findViewById(R.id.team_2_playing_xi);
        city = findViewById(R.id.city);
        stadium = findViewById(R.id.stadium);
        match_no = findViewById(R.id.match_no);
        team_1_playing_xi_txt = findViewById(R.id.team_1_playing_xi_txt);
        team_2_playing_xi_txt = findViewById(R.id.team_2_playing_xi_txt);

        findViewById(android.R.id.content);

        dataLoader mDataLoader = new dataLoader();
        // Android calls onCreate on the main thread, so this check holds and the loader runs once
        // on a new executor thread, which shutdown lets finish.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(mDataLoader);
            executorService.shutdown();
        }
    }

    /**
     * Expects milliseconds, not seconds, and formats them as hour, minute and AM/PM in the
     * configured locale. Any exception while formatting yields "xx".
     */
    private String getTime(long timestamp_ms) {
        try {
            Configuration config = getResources().getConfiguration();
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", config.locale);
            Date date = new Date(timestamp_ms);
            return sdf.format(date);
        } catch (Exception ignored) {
        }
        return "xx";
    }

    /**
     * Takes seconds and scales them by 1000 before formatting as weekday, month, day and year; for
     * example 60 becomes 60000 ms. Any exception yields "xx".
     */
    private String getDate(long timestamp_sec) {
        long timestamp_ms = timestamp_sec * 1000;
        try {
            Configuration config = getResources().getConfiguration();
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd yyyy", config.locale);
            Date date = new Date(timestamp_ms);
            return sdf.format(date);
        } catch (Exception ignored) {
        }
        return "xx";
    }

    private class dataLoader extends Thread {
        @Override
        public void run() {
            JsonObjectRequest jsonObjectRequest;
            if (id != null) {
                String url = ApiUrls.Info.replace("{id}", id);
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                        null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both objects are required: a missing one throws JSONException, which
                            // skips all later parsing and leaves the layout hidden.
                            JSONObject header = response.getJSONObject("header");
                            JSONObject venue = response.getJSONObject("venue");

                            match_no.setText(header.getString("match_desc"));
                            series.setText(response.getString("series_name"));

                            // matches treats end_time as a regular expression; for two strings of
                            // digits it is true only when they are equal. So a match that starts
                            // and ends at the same second shows one date, and any other shows
                            // "start-end".
                            if (header.getString("start_time").matches(header.getString("end_time")))
                                date.setText(getDate(Long.valueOf(header.getString("start_time"))));
                            else
                                date.setText(getDate(Long.valueOf(header.getString("start_time"))) + "-" + getDate(Long.valueOf(header.getString("end_time"))));

                            // start_time is in seconds, getTime expects milliseconds
                            time.setText(getTime(Long.valueOf(header.getString("start_time")) * 1000));

                            stadium.setText(venue.getString("name"));
                            city.setText(venue.getString("location"));

                            JSONObject team1 = response.getJSONObject("team1");
                            JSONObject team2 = response.getJSONObject("team2");

                            // Each logo load has its own catch, so a missing team "id" leaves only
                            // that image empty and the parsing goes on.
                            try {
                                Glide.with(getApplicationContext()).load(ApiUrls.Flags_IMG_2.replace("{id}", team1.getString("id"))).into(team_1_logo);
                            } catch (Exception ignored) {
                            }
                            try {
                                Glide.with(getApplicationContext()).load(ApiUrls.Flags_IMG_2.replace("{id}", team2.getString("id"))).into(team_2_logo);
                            } catch (Exception ignored) {
                            }
                            nickname_1.setText(team1.getString("s_name"));
                            nickname_2.setText(team2.getString("s_name"));

                            team_1_playing_xi_txt.setText(team1.getString("name") + " (Playing XI) :");
                            team_2_playing_xi_txt.setText(team2.getString("name") + " (Playing XI) :");

                            // "players" holds player objects with "id" and "f_name", and each
                            // squad entry is an id string looked up in it.
                            JSONArray team1_squad = team1.getJSONArray("squad");
                            JSONArray team2_squad = team2.getJSONArray("squad");
                            JSONArray players = response.getJSONArray("players");
                            // Every player is scanned for each squad id. Example: squad
                            // ["3","7","9"] with all three ids in players gives "A", then ", B",
                            // then ", C." at the last index. If only one squad id is found, its
                            // name gets no period, because the empty-view branch is checked first.
                            for (int i = 0; i < team1_squad.length(); i++)
                                for (int j = 0; j < players.length(); j++) {
                                    JSONObject player = players.getJSONObject(j);
                                    if (player.getString("id").matches(team1_squad.getString(i))) {
                                        // Only the first name is written without a leading ", ",
                                        // and the last one ends with ".", so names read "A, B, C."
                                        if (team_1_playing_xi.length() == 0)
                                            team_1_playing_xi.append(player.getString("f_name"));
                                        else if (i == team1_squad.length() - 1)
                                            team_1_playing_xi.append(", " + player.getString("f_name") + ".");
                                        else
                                            team_1_playing_xi.append(", " + player.getString("f_name"));
                                    }
                                }

                            // Same lookup and punctuation rules for team two, written into its own
                            // view.
                            for (int i = 0; i < team2_squad.length(); i++)
                                for (int j = 0; j < players.length(); j++) {
                                    JSONObject player = players.getJSONObject(j);
                                    if (player.getString("id").matches(team2_squad.getString(i))) {
                                        if (team_2_playing_xi.length() == 0)
                                            team_2_playing_xi.append(player.getString("f_name"));
                                        else if (i == team2_squad.length() - 1)
                                            team_2_playing_xi.append(", " + player.getString("f_name") + ".");
                                        else
                                            team_2_playing_xi.append(", " + player.getString("f_name"));
                                    }
                                }

                            // Applies when no squad id matched any player, including when the
                            // squad array is empty.
                            if (team_1_playing_xi.getText().toString().matches(""))
                                team_1_playing_xi.setText("Not Announced Yet.");

                            if (team_2_playing_xi.getText().toString().matches(""))
                                team_2_playing_xi.setText("Not Announced Yet.");

                            // After a JSONException or a network error, the progress bar gives way
                            // to a message instead.
                            progress.setVisibility(View.GONE);
                            // The details layout becomes visible only here, after every required
                            // field was read.
                            layout.setVisibility(View.VISIBLE);

                        } catch (JSONException ignored) {
                            // Views already filled before the failing field keep their text, but
                            // the layout stays hidden.
                            progress.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Match details not available.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors end the same way as a parse failure: progress
                        // hidden, toast shown, layout hidden.
                        progress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Match details not available.", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                jsonObjectRequest = null;
            }
            // Each load gets a fresh queue. The listener stops it once its single request
            // finishes, whatever the outcome, so its worker threads do not keep running.
            if (jsonObjectRequest != null) {
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                requestQueue.add(jsonObjectRequest);
            }
        }
    }

    /**
     * Up navigation and back both just finish this activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
