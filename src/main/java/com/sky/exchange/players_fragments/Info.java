/*
 * Shows a player's profile: name, nationality, birth date with age, birthplace, role, batting and
 * bowling styles, teams, a biography and a thumbnail image. onViewCreated reads the player id from
 * the activity's intent, binds the views and starts a load task on a one-off executor. The load
 * task sends a Volley GET request for the player. The response callback fills the views, using
 * getAge to turn the birth date into an age, and then reveals the layout. On any JSON or network
 * failure, only the progress bar is hidden.
 */
package com.sky.exchange.players_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.sky.exchange.R;
import com.sky.exchange.extras.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Info extends Fragment {
    /**
     * Bound in onViewCreated and written only by the response callback of the request that load
     * builds.
     */
    private TextView name, team, born, birth_place, role, batting_style, bowling_style, teams, bio;
    private ImageView thumbnail;
    private ScrollView layout;
    private ProgressBar progress;
    /**
     * Stays at its initial value without intent extras. It becomes null when the "player_id" key
     * is absent, which stops any request from being built.
     */
    private String player_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_players_info, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Grab player id from Intent passed in through getActivity() method
        Intent intent = Objects.requireNonNull(getActivity()).getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Null when the key is missing, checked by the load task.
            player_id = extras.getString("player_id");
        }

        name = view.findViewById(R.id.name);
        team = view.findViewById(R.id.team);
        born = view.findViewById(R.id.born);
        birth_place = view.findViewById(R.id.birth_place);
        role = view.findViewById(R.id.role);
        batting_style = view.findViewById(R.id.batting_style);
        bowling_style = view.findViewById(R.id.bowling_style);
        teams = view.findViewById(R.id.teams);
        bio = view.findViewById(R.id.bio);
        progress = view.findViewById(R.id.progress);
        thumbnail = view.findViewById(R.id.thumbnail);
        layout = view.findViewById(R.id.layout);

        //Thread implementation to load data from server asynchronously
        Info.load load = new Info.load();
        // The load starts only when onViewCreated runs on the main thread. shutdown after execute
        // still lets the submitted task run.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(load);
            executorService.shutdown();
        }


    }

    /**
     * month is 1-based and day is the day of the month. The result is the year difference, minus
     * one when today's month and day come before the birthday's. For example, a difference of 36
     * on 2 June with the birthday on 6 November gives "35".
     */
    private String getAge(int year, int month, int day) {
        // Both start at the current time. Only year, month and day of dob are then replaced, and
        // only those fields are compared.
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based
        dob.set(year, month - 1, day);
        // This is the raw year difference. It is too high by one until this year's birthday has
        // been reached.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // Months are compared first; the day of the month matters only when the months are equal.
        // On the birthday itself nothing is subtracted.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)))
            age--;
        return Integer.toString(age);
    }

    /**
     * Used only as a Runnable submitted to the executor. It reads player_id and the view fields of
     * the enclosing fragment.
     */
    class load extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            final String url = ApiUrls.Players;
            JsonObjectRequest jsonRequest = null;

            if (player_id != null) {
                jsonRequest = new JsonObjectRequest(Request.Method.GET,
                        url.replace("{id}", player_id),
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject t) {
                                try {
                                    // If "info" is missing, the outer catch only hides the
                                    // progress bar, and the layout stays hidden.
                                    JSONObject info = t.getJSONObject("info");

                                    // Grabbing Thumbnail
                                    try {
                                        // Any failure here, including requireNonNull throwing when
                                        // the fragment has no activity, is swallowed, so the rest
                                        // of the profile still loads.
                                        Glide.with(Objects.requireNonNull(getActivity()))
                                                .load(ApiUrls.Players_IMG
                                                        .replace("{id}", player_id))
                                                .into(thumbnail);
                                    } catch (Exception ignored) {
                                    }

                                    name.setText(info.getString("name"));
                                    team.setText(info.getString("nationality"));
                                    String _born = "";
                                    String age = "";

                                    try {
                                        String dateString = info.getString("DoB");
                                        // Assumes a value in year-month-day form, with the year at
                                        // characters 0 to 3, the month at 5 and 6, and the day at
                                        // 8 and 9. A shorter or non-numeric value throws, and the
                                        // outer catch leaves born unset.
                                        String _year = dateString.substring(0, 4);
                                        String _month = dateString.substring(5, 7);
                                        String _day = dateString.substring(8, 10);

                                        age = getAge(Integer.valueOf(_year), Integer.valueOf(_month), Integer.valueOf(_day));

                                        try {
                                            // Parses the same string and reformats it as full
                                            // month name, day and year in the default locale. If
                                            // this fails, _born stays empty and born shows only
                                            // the age in brackets.
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                            Date date = sdf.parse(dateString);
                                            sdf = new SimpleDateFormat("MMMM, dd yyyy", Locale.getDefault());
                                            _born = sdf.format(date);
                                        } catch (Exception ignored) {

                                        }

                                        // Runs only when extracting the year, month and day and
                                        // computing the age all succeeded.
                                        born.setText(_born + " (" + age + " years)");
                                    } catch (Exception ignored) {

                                    }

                                    // From here on, any missing key throws JSONException. That
                                    // skips the remaining fields and leaves the layout hidden with
                                    // the progress bar gone.
                                    birth_place.setText(info.getString("birth_place"));
                                    role.setText(info.getString("role"));
                                    JSONObject style = info.getJSONObject("style");
                                    batting_style.setText(style.getString("bat"));
                                    bowling_style.setText(style.getString("bowl"));

                                    // Teams Array
                                    JSONArray _teams = info.getJSONArray("teams");

                                    // The first team is appended bare and every later team is
                                    // prefixed with ", ". append adds to whatever text the view
                                    // already holds.
                                    for (int i = 0; i < _teams.length(); i++) {
                                        if (i == 0)
                                            teams.append(_teams.getString(i));
                                        else if (_teams.length() == i)
                                            teams.append(_teams.getString(i) + ".");
                                        else
                                            teams.append(", " + _teams.getString(i));
                                    }

                                    // Reads "bio" from the top-level response, not from "info". It
                                    // replaces both capitalisations of a fixed name with the
                                    // app_name string; replaceAll treats them as regular
                                    // expressions, and these contain no special characters. The
                                    // result is rendered from HTML.
                                    bio.setText(Html.fromHtml(t.getString("bio")
                                            .replaceAll("Cricbuzz", bio.getContext().getString(R.string.app_name))
                                            .replaceAll("cricbuzz", bio.getContext().getString(R.string.app_name))));

                                    //Progress bar and Layout
                                    progress.setVisibility(View.GONE);
                                    layout.setVisibility(View.VISIBLE);
                                } catch (JSONException e) {
                                    // Unlike the bowling screen, there is no fallback view here:
                                    // the screen just shows neither content nor progress.
                                    progress.setVisibility(View.GONE);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network and HTTP errors are handled the same way as JSON errors.
                                progress.setVisibility(View.GONE);
                            }
                        });
            }

            //Initializing Volley object and adding request
            // A new queue is created per load and stopped when its request is done. No request is
            // built when player_id is null.
            FragmentActivity activity = getActivity();
            // A new queue is created per load and stopped by its finished listener. Nothing is
            // sent when player_id is null or the fragment has no activity, and in those cases the
            // progress bar keeps showing.
            if (jsonRequest != null && activity != null) {
                RequestQueue request = Volley.newRequestQueue(activity);
                request.addRequestFinishedListener(finished -> request.stop());
                request.add(jsonRequest);
            }
        }
    }
}
