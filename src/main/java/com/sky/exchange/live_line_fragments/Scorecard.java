/*
 * Shows the scorecard for one match: it reads the match id from the host activity's intent, then
 * fetches the players of that match and then the scoreboard, and renders one Model per innings in
 * a RecyclerView. Loading goes through two steps in order. loadPlayerList fills the shared
 * player_name and player_id arrays, and its success handler starts loader, which turns the player
 * ids in the scoreboard into names using those arrays. A load runs at view creation, on
 * swipe-to-refresh and when the page becomes visible to the user. Any failed request or unparsable
 * top-level answer hides the progress bar and shows the sorry layout.
 */
package com.sky.exchange.live_line_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sky.exchange.R;
import com.sky.exchange.extras.ApiUrls;
import com.sky.exchange.extras.WrapContentLinearLayoutManager;
import com.sky.exchange.scoreboard_utilities.Adapter;
import com.sky.exchange.scoreboard_utilities.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Scorecard extends Fragment {

    /**
     * Innings models that the adapter shows. The adapter is built on this same list, and each
     * scoreboard response clears and refills it, leaving it reversed so that the last innings in
     * the response comes first.
     */
    private final List<Model> list_main = new ArrayList<>();

    private Adapter recyclerview;
    private RecyclerView recycler_view_main_scoreboard;
    private LinearLayout sorry_layout;
    private SwipeRefreshLayout main_layout;
    private String id_match;
    private ProgressBar progress;
    private ScrollView scrollView;

    private FrameLayout ad_placeholder;
    /**
     * Set in Init and registered on main_layout's view tree observer. It turns swipe-to-refresh on
     * only while scrollView is at its top.
     */
    private android.view.ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Parallel arrays: slot i holds the name and numeric id of the i-th player from the players
     * response. Their capacity of 50 caps how many players are kept. A slot that is never filled
     * holds null and 0, and slots past the latest response's count keep values from an earlier
     * load.
     */
    private final String[] player_name = new String[50];
    private final int[] player_id = new int[50];


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_live_line_scorecard, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can mark the page visible before its view exists; Init then makes the first load.
        if (isVisibleToUser && main_layout != null) {

            // Shows the refresh spinner for a load caused by the page becoming visible.
            main_layout.setRefreshing(true);

            try {
                loadPlayerList loadPlayer = new loadPlayerList();

                // The load is dispatched only when this runs on the main thread; otherwise nothing
                // starts. shutdown does not cancel the queued task: it lets the executor's thread
                // end once the task has run.
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                    executorService.execute(loadPlayer);
                    executorService.shutdown();
                }

                // Hides the spinner after a fixed 500 ms, whether or not the response has arrived
                // yet. The task runs on the Timer's own thread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Views may only be changed on the main thread.
                        main_layout.post(() -> main_layout.setRefreshing(false));

                    }
                }, 500);

            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // requireNonNull throws if the fragment is not attached. id_match stays null when the
        // intent has no extras or no "id_match" key, and loadPlayerList then shows the sorry
        // layout.
        Bundle extras = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (extras != null) {
            id_match = extras.getString("id_match");

        }

        // All views must be bound before Init, because its listeners and the load handlers use
        // them.
        main_layout = view.findViewById(R.id.main_layout);
        sorry_layout = view.findViewById(R.id.sorry_layout);
        progress = view.findViewById(R.id.progress);
        recycler_view_main_scoreboard = view.findViewById(R.id.recycler_view_main_scoreboard);
        ad_placeholder = view.findViewById(R.id.ad_placeholder);
        scrollView = view.findViewById(R.id.scrollView);

        // Starts the first load and wires the scroll and refresh listeners.
        Init();
    }

    private void Init() {

        main_layout.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // Enabled only at scrollY 0, so a downward drag inside scrolled content scrolls it
                // back up instead of starting a refresh.
                if (scrollView.getScrollY() == 0) {
                    main_layout.setEnabled(true);
                } else {
                    main_layout.setEnabled(false);
                }
            }
        });

        // First load when the view is created; it goes through the same main-thread check as the
        // other entry points.
        loadPlayerList loadPlayer = new loadPlayerList();

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(loadPlayer);
            executorService.shutdown();
        }

        main_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                try {
                    loadPlayerList loadPlayer = new loadPlayerList();

                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        ExecutorService executorService = Executors.newSingleThreadExecutor();
                        executorService.execute(loadPlayer);
                        executorService.shutdown();
                    }
                } catch (Exception e) {
                }

                // Cleared straight after dispatch because the request is asynchronous, so the
                // spinner does not follow when the request completes.
                main_layout.setRefreshing(false);
            }
        });

    }

    /**
     * run only builds and enqueues a Volley request. Volley does the network work on its own
     * threads and delivers onResponse on the main thread, which is why the Looper check in
     * onResponse passes there.
     */
    class loadPlayerList extends Thread {

        @Override
        public void run() {

            // Stays null when id_match is null, which selects the sorry branch below.
            JsonObjectRequest jsonObjectRequest = null;

            if (id_match != null) {
                // Builds the URL by replacing the {id} placeholder in ApiUrls.Info with the match
                // id.
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiUrls.Info.replace("{id}", id_match),
                        null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray array = response.getJSONArray("players");

                            // Keeps writes inside the arrays: with 60 players only indices 0 to 49
                            // are filled, and with 30 players indices 0 to 29.
                            int count = Math.min(array.length(), player_name.length);

                            for (int a = 0; a < count; a++) {
                                JSONObject current = array.getJSONObject(a);

                                player_name[a] = current.getString("f_name");
                                // The id is parsed to int so it can be compared with the ids
                                // parsed from the scoreboard.
                                player_id[a] = Integer.parseInt(current.getString("id"));

                            }

                            // The scorecard is requested only after the player list has parsed,
                            // because its names are looked up from player_name and player_id. If
                            // the player request fails, no scorecard is fetched and the sorry
                            // layout is shown.
                            loader scorecard = new loader();

                            // Volley delivers onResponse on the main thread, so this check passes
                            // and the scorecard load is dispatched from here.
                            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                                ExecutorService executorService = Executors.newSingleThreadExecutor();
                                executorService.execute(scorecard);
                                executorService.shutdown();
                            }

                        } catch (JSONException e) {
                            // A missing "players" array or a missing player field ends here: the
                            // sorry layout is shown and no scorecard is requested.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Without id_match, or once the fragment is detached, there is nothing to request.
            // Each call creates a new request queue, stopped when its request is done.
            FragmentActivity activity = getActivity();
            if (jsonObjectRequest != null && activity != null) {
                // The finished listener stops this one-off queue, so its worker threads end after
                // the single request.
                RequestQueue requestQueue = Volley.newRequestQueue(activity);
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                requestQueue.add(jsonObjectRequest);
            } else if (jsonObjectRequest == null) {
                // run executes on the executor's thread, so the view changes are posted to the
                // main thread.
                sorry_layout.post(() -> {
                    progress.setVisibility(View.GONE);
                    sorry_layout.setVisibility(View.VISIBLE);
                });
            }

        }
    }

    /**
     * Fetches the scoreboard and rebuilds list_main. It resolves each player id through
     * player_name and player_id, so it is meaningful only after loadPlayerList has filled them.
     */
    class loader extends Thread {

        @Override
        public void run() {

            JsonObjectRequest jsonObjectRequest = null;

            if (id_match != null) {
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ApiUrls.Scoreboard.replace("{id}", id_match),
                        null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response without "Innings" throws JSONException, and the catch at
                            // the end shows the sorry layout.
                            JSONArray array = response.getJSONArray("Innings");

                            // Cleared on the main thread when the answer arrives, so a reload
                            // rebuilds the list, and overlapping loads do not add innings twice.
                            list_main.clear();

                            for (int a = 0; a < array.length(); a++) {
                                JSONObject current = array.getJSONObject(a);

                                Model model = new Model();

                                model.team_name = current.getString("bat_team_name");
                                // For example, score "145", wkts "3" and ovr "18.2" give "145/3
                                // (18.2)". total holds the same string.
                                model.team_score = current.getString("score") + "/" + current.getString("wkts") + " (" + current.getString("ovr") + ")";
                                model.total = current.getString("score") + "/" + current.getString("wkts") + " (" + current.getString("ovr") + ")";

                                // Each section below has its own try, so a missing or malformed
                                // section leaves only its own fields unset and the innings is
                                // still added. Here, a missing key stops the assignments, so the
                                // fields before it are set and the later ones keep the Model
                                // defaults.
                                try {
                                    JSONObject extras = current.getJSONObject("extras");

                                    model.t = extras.getString("t");
                                    model.b = extras.getString("b");
                                    model.lb = extras.getString("lb");
                                    model.nb = extras.getString("nb");
                                    model.p = extras.getString("p");

                                } catch (Exception e) {
                                }
                                try {

                                    model.ytb_label = current.getString("next_batsman_label");

                                    String ytb = current.getString("next_batsman");

                                    // Splits on commas with any surrounding whitespace: "12, 7,33"
                                    // becomes ["12", "7", "33"].
                                    String[] separated = ytb.split("\\s*,\\s*");

                                    StringBuilder finalytb = new StringBuilder();

                                    for (String x : separated) {

                                        // Scans all 50 slots for each id and appends every match,
                                        // joined by ", ". If ids 12 and 7 map to A and B, the
                                        // result is "A, B". An id with no match adds nothing.
                                        for (int g = 0; g < 50; g++) {
                                            if (Integer.parseInt(x) == player_id[g]) {
                                                if (finalytb.length() == 0) {
                                                    finalytb.append(player_name[g]);
                                                } else {
                                                    finalytb.append(", ").append(player_name[g]);
                                                }
                                            }

                                        }
                                    }

                                    model.ytb = finalytb.toString();
                                } catch (Exception e) {
                                    // Reached when either key is missing or an id does not parse.
                                    // An empty next_batsman, for example, splits to [""], and
                                    // parseInt then throws.
                                    model.ytb_label = "Not Available";
                                    model.ytb = "Not Available";
                                }
                                try {
                                    JSONArray fow = current.getJSONArray("fow");

                                    // Entry i of fow fills index i of fow_name, fow_score,
                                    // fow_over and fow_id. fow_name[i] stays unset when the id
                                    // matches no player.
                                    for (int fowline = 0; fowline < fow.length(); fowline++) {
                                        JSONObject current_fow = fow.getJSONObject(fowline);

                                        for (int g = 0; g < 50; g++) {
                                            if (Integer.parseInt(current_fow.getString("id")) == player_id[g]) {
                                                model.fow_name[fowline] = player_name[g];
                                            }
                                        }

                                        model.fow_score[fowline] = current_fow.getString("score");
                                        model.fow_over[fowline] = current_fow.getString("over");
                                        model.fow_id[fowline] = current_fow.getString("id");

                                    }

                                    // Set only after the whole loop succeeds. On any failure the
                                    // count keeps the Model default, even if some entries were
                                    // already written.
                                    model.fow_limit = fow.length();

                                } catch (Exception e) {
                                }
                                try {
                                    JSONArray bowlers = current.getJSONArray("bowlers");

                                    // The bowler keys map as m to maiden, o to overs, w to wickets
                                    // and r to runs, all stored by index bwds. bowler_limit
                                    // follows the same all-or-nothing rule as fow_limit.
                                    for (int bwds = 0; bwds < bowlers.length(); bwds++) {
                                        JSONObject current_bwl = bowlers.getJSONObject(bwds);

                                        for (int g = 0; g < 50; g++) {
                                            if (Integer.parseInt(current_bwl.getString("id")) == player_id[g]) {
                                                model.bowler_name[bwds] = player_name[g];
                                            }
                                        }

                                        model.bowler_maiden[bwds] = current_bwl.getString("m");
                                        model.bowler_overs[bwds] = current_bwl.getString("o");
                                        model.bowler_wicket[bwds] = current_bwl.getString("w");
                                        model.bowler_runs[bwds] = current_bwl.getString("r");
                                        model.bowler_id[bwds] = current_bwl.getString("id");

                                    }

                                    model.bowler_limit = bowlers.length();

                                } catch (Exception e) {
                                }
                                try {
                                    JSONArray batsmen = current.getJSONArray("batsmen");

                                    // The batsmen are stored by index btrs. A name is filled only
                                    // when the id is found among the players, and batsmen_limit is
                                    // set only if the whole loop succeeds.
                                    for (int btrs = 0; btrs < batsmen.length(); btrs++) {
                                        JSONObject current_btr = batsmen.getJSONObject(btrs);
                                        for (int g = 0; g < 50; g++) {
                                            if (Integer.parseInt(current_btr.getString("id")) == player_id[g]) {
                                                model.batsmen_name[btrs] = player_name[g];
                                            }
                                        }

                                        model.batsmen_id[btrs] = current_btr.getString("id");
                                        model.batsmen_balls[btrs] = current_btr.getString("b");
                                        model.batsmen_fours[btrs] = current_btr.getString("4s");
                                        model.batsmen_sixes[btrs] = current_btr.getString("6s");
                                        model.batsmen_out_or_not[btrs] = current_btr.getString("out_desc");
                                        model.batsmen_runs[btrs] = current_btr.getString("r");

                                    }

                                    model.batsmen_limit = batsmen.length();

                                } catch (Exception e) {
                                }

                                // Added even when some of its sections failed to parse.
                                list_main.add(model);
                            }

                            // A response ordered [first, second] is shown as [second, first].
                            Collections.reverse(list_main);

                            // A new adapter is made on each response, bound to the same list_main.
                            recyclerview = new Adapter(list_main, getActivity());

                            recycler_view_main_scoreboard.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                            recycler_view_main_scoreboard.setItemAnimator(new DefaultItemAnimator());
                            // Drops view holders pooled under the previous adapter so they are not
                            // reused for the new one.
                            recycler_view_main_scoreboard.getRecycledViewPool().clear();
                            recycler_view_main_scoreboard.setHasFixedSize(true);
                            recycler_view_main_scoreboard.setItemViewCacheSize(20);
                            recycler_view_main_scoreboard.setDrawingCacheEnabled(true);
                            recycler_view_main_scoreboard.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                            // Must come before setAdapter: RecyclerView rejects changing stable-id
                            // mode once the adapter has registered observers.
                            recyclerview.setHasStableIds(true);
                            recyclerview.notifyDataSetChanged();
                            recycler_view_main_scoreboard.setNestedScrollingEnabled(false);

                            recycler_view_main_scoreboard.setAdapter(recyclerview);

                            // An empty "Innings" array leaves the list empty and shows the sorry
                            // layout; otherwise the sorry layout from an earlier failure is
                            // hidden. The progress bar is hidden in both cases.
                            if (list_main.size() == 0) {
                                progress.setVisibility(View.GONE);
                                sorry_layout.setVisibility(View.VISIBLE);
                            } else {
                                sorry_layout.setVisibility(View.GONE);
                            }

                            progress.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            // A top-level parse failure of the scoreboard shows the sorry layout.
                            // Sub-section failures are swallowed inside the loop above.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }

            FragmentActivity activity = getActivity();
            // Enqueued only while the fragment is attached. Unlike loadPlayerList there is no
            // sorry branch for a null id, since loader is started only after a player request that
            // needed id_match.
            if (jsonObjectRequest != null && activity != null) {
                RequestQueue requestQueue = Volley.newRequestQueue(activity);
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                requestQueue.add(jsonObjectRequest);
            }

        }
    }
}
