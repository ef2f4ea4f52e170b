/*
 * Shows a live cricket match screen that is fed entirely by realtime database listeners. It covers
 * scores, overs, run rates, batters, odds and session figures, a row of values from the l6b node,
 * an ad banner, and a spoken call-out of each new live_line value. Init binds the views and
 * restores the two preference switches. loadRates then attaches the rate listeners on the main
 * thread, while five tasks attach theirs from one background executor. Each listener writes
 * straight into views; the loadOthers listener also stores run, over and req_runs, which the
 * session listeners and the ref_rates listener read. Listeners attached through watch are recorded
 * as removers so that onDestroyView can detach them.
 */
package com.sky.exchange.live_line_fragments;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sky.exchange.R;
import com.sky.exchange.extras.ApiUrls;
import com.sky.exchange.l6b_utilities.Adapter;
import com.sky.exchange.l6b_utilities.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.grantland.widget.AutofitTextView;

import static android.content.Context.MODE_PRIVATE;

/**
 * The hosting activity's intent is expected to carry an "id_match" string extra, because it
 * becomes part of every Featured path used below. Without it, the concatenated paths contain the
 * text "null" and the listeners watch that node instead.
 */
public class Live_Line_Fragment extends Fragment {

    private static final String TAG = "Live_Line_Fragment";

    /**
     * Several cells receive the same database value: rate_01 and rate_1, rate_02 and rate_2, and
     * favorite_0 and favorite. Both copies are written by the external rate listeners and by the
     * node-based ones, so each copy always carries the latest odds whichever card is visible.
     */
    private TextView needed_runs_balls, last_wicket, Partnership,
            favorite, favorite_0, favorite_2, rate_01, rate_02, rate_1, rate_2,
            rate_2_1, rate_2_2, rate_3_1, rate_3_2, team_1_name, team_2_name, team_1_overs, team_1_score, team_2_overs, team_2_score,
            crr, rrr, rrr_txt, crr_txt, bowler_name,
            batsmen_1, batsmen_1_run, batsmen_1_ball, batsmen_1_4s, batsmen_1_6s, batsmen_1_sr,
            batsmen_2, batsmen_2_run, batsmen_2_ball, batsmen_2_4s, batsmen_2_6s, batsmen_2_sr,
            last_wicket_txt, tvPartnership;
    /**
     * The text of this view also serves as the previous live_line value. loadLine compares each
     * new value with it to decide whether a sound plays, so changing the text from anywhere else
     * changes when call-outs fire.
     */
    private AutofitTextView live_line;
    /**
     * Their checked states mirror the keys speech_ISon and lang_ISon in the "PREFERENCE" shared
     * preferences file. loadLine rereads those keys on every update rather than asking the
     * switches.
     */
    private Switch speech, language;
    /**
     * Banner image filled by the loadAds listener; its click listener is replaced on each ad
     * update.
     */
    ImageView ad3;
    private LinearLayout l6b_layout;
    private ImageView image_ad_1, image_ad_2;
    private TextView ad_1, ad_2;
    /**
     * rate_suspended is the overlay shown when both session values are exactly "0"; live is the
     * indicator toggled by the match node's "live" flag.
     */
    private LinearLayout story_board_layout, rate_suspended, live;
    private CardView session_layout, odds_layout, odds_2_layout, odds_3_layout;
    /**
     * Its background switches between two cloud drawables according to the "power_play" flag in
     * loadOthers.
     */
    private RelativeLayout power_play;
    /**
     * id_match comes from the activity intent. run and over hold the batting side's runs and overs
     * text, written by the loadOthers listener; the session listeners read run and the ref_rates
     * listener reads over, and both are null until loadOthers first delivers. session_2_runx keeps
     * the last session_2 or sn2 text. req_runs is written and read inside loadOthers.
     */
    private String id_match, session_2_runx, run, over, req_runs;
    private TextView session_1, session_2, session_overs;
    private TextView min, max, open;
    /**
     * runxball_run shows the runs still needed to reach the session figure, and runxball_ball
     * shows the balls left before the session's ball count.
     */
    private TextView runxball_run, runxball_ball, story_board;
    private LinearLayout odds_0_layout;

    /**
     * Hidden and shown together with session_layout by the session_hide flag.
     */
    private LinearLayout llMatch3;

    /**
     * The spinner stays until the first rate or session data arrives; those callbacks then hide it
     * and reveal scrollview.
     */
    private ProgressBar progress;
    private ScrollView scrollview;

    private RecyclerView recycler_l6b;
    private ImageView team_1_logo, team_2_logo;
    /**
     * Refilled in place on each l6b update and passed to a new Adapter each time. In the shown
     * code it is touched only inside that listener callback.
     */
    private final List<Model> list_l6b = new ArrayList<>();
    /**
     * Removers of the attached listeners: those of the current odds and session sources, those of
     * the sV1 nodes they read, and all the others. A group is emptied when its source changes,
     * and every group when the view goes away.
     */
    private final List<Runnable> odds_listeners = new CopyOnWriteArrayList<>(), odds_mama = new CopyOnWriteArrayList<>(),
            session_listeners = new CopyOnWriteArrayList<>(), session_mama = new CopyOnWriteArrayList<>(),
            listeners = new CopyOnWriteArrayList<>();


    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself; passing true would add it twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_live_line, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Init runs here, after the view exists, because it looks up every child view. A later
        // view of the same fragment instance runs Init again and attaches a fresh set of
        // listeners, which is why onDestroyView empties all groups.
        Init(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners left attached would keep updating the views of this closed screen.
        detach(odds_mama);
        // odds_mama is emptied before odds_listeners, as in the aghauFrom callback. The
        // legacy-client listeners stop writing into the rate cells first, and then the Links
        // listener that would start new mamaID reads is removed.
        detach(odds_listeners);
        detach(session_mama);
        detach(session_listeners);
        // listeners holds the top-level listeners of loadRates and of the five tasks. Emptying it
        // also leaves the list clear for the next Init.
        detach(listeners);
    }

    /**
     * Attaches the listener and records a remover that captures this exact reference and listener
     * pair, because removal matches the same listener instance. Calls come from both the main
     * thread and the executor thread. The CopyOnWriteArrayList groups accept these concurrent
     * adds, and detach iterates over a snapshot.
     */
    private static void watch(List<Runnable> removers, DatabaseReference reference, ValueEventListener listener) {
        reference.addValueEventListener(listener);
        removers.add(() -> reference.removeEventListener(listener));
    }

    /**
     * Same bookkeeping for the legacy com.firebase.client API, whose references are built from a
     * URL string. Only the external rate and session sources use it.
     */
    private static void watch(List<Runnable> removers, Firebase reference, com.firebase.client.ValueEventListener listener) {
        reference.addValueEventListener(listener);
        removers.add(() -> reference.removeEventListener(listener));
    }

    /**
     * Runs each remover in the list and then empties it, so a second call on the same group does
     * nothing. An empty group is simply a no-op, which lets the callbacks detach unconditionally
     * before attaching new listeners.
     */
    private static void detach(List<Runnable> removers) {
        for (Runnable remover : removers) remover.run();
        removers.clear();
    }

    /**
     * Must run on the main thread after inflation. It reads the intent, finds the views, wires and
     * restores the switches, attaches the rate listeners directly, and hands the remaining
     * listener setups to a background executor.
     */
    private void Init(final View view) {
        // requireNonNull throws if there is no activity, but from onViewCreated the fragment is
        // attached. A missing extras bundle or key leaves id_match null.
        Bundle bundle = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (bundle != null) {
            id_match = bundle.getString("id_match");
        }
        needed_runs_balls = view.findViewById(R.id.needed_runs_balls);
        last_wicket = view.findViewById(R.id.last_wicket);
        live_line = view.findViewById(R.id.live_line);
        Partnership = view.findViewById(R.id.Partnership);
        tvPartnership = view.findViewById(R.id.tvPartnership);
        ad3 = view.findViewById(R.id.ad3);
        rate_1 = view.findViewById(R.id.rate_1);
        rate_2 = view.findViewById(R.id.rate_2);
        session_1 = view.findViewById(R.id.session_1);
        session_2 = view.findViewById(R.id.session_2);
        session_overs = view.findViewById(R.id.session_overs);
        runxball_run = view.findViewById(R.id.runxball_run);
        runxball_ball = view.findViewById(R.id.runxball_ball);
        favorite = view.findViewById(R.id.favorite);
        rate_2_1 = view.findViewById(R.id.rate_2_1);
        rate_2_2 = view.findViewById(R.id.rate_2_2);
        favorite_2 = view.findViewById(R.id.favorite_2);
        favorite_0 = view.findViewById(R.id.favorite_0);
        rate_3_1 = view.findViewById(R.id.rate_3_1);
        rate_3_2 = view.findViewById(R.id.rate_3_2);
        rate_1 = view.findViewById(R.id.rate_1);
        rate_2 = view.findViewById(R.id.rate_2);
        session_1 = view.findViewById(R.id.session_1);
        session_2 = view.findViewById(R.id.session_2);
        session_overs = view.findViewById(R.id.session_overs);
        runxball_run = view.findViewById(R.id.runxball_run);
        runxball_ball = view.findViewById(R.id.runxball_ball);
        favorite = view.findViewById(R.id.favorite);
        odds_0_layout = view.findViewById(R.id.odds_0_layout);
        rate_01 = view.findViewById(R.id.rate_01);
        rate_02 = view.findViewById(R.id.rate_02);
        team_1_name = view.findViewById(R.id.team_1_name);
        team_1_overs = view.findViewById(R.id.team_1_overs);
        team_1_score = view.findViewById(R.id.team_1_score);
        team_2_name = view.findViewById(R.id.team_2_name);
        team_2_overs = view.findViewById(R.id.team_2_overs);
        team_2_score = view.findViewById(R.id.team_2_score);
        power_play = view.findViewById(R.id.power_play);
        crr = view.findViewById(R.id.crr);
        rrr = view.findViewById(R.id.rrr);
        bowler_name = view.findViewById(R.id.bowler_name);
        batsmen_1 = view.findViewById(R.id.batsman_1);
        batsmen_1_run = view.findViewById(R.id.batsman_1_run);
        batsmen_1_ball = view.findViewById(R.id.batsman_1_ball);
        batsmen_1_4s = view.findViewById(R.id.batsman_1_4s);
        batsmen_1_6s = view.findViewById(R.id.batsman_1_6s);
        batsmen_1_sr = view.findViewById(R.id.batsman_1_sr);
        batsmen_2 = view.findViewById(R.id.batsman_2);
        batsmen_2_run = view.findViewById(R.id.batsman_2_run);
        batsmen_2_ball = view.findViewById(R.id.batsman_2_ball);
        batsmen_2_4s = view.findViewById(R.id.batsman_2_4s);
        batsmen_2_6s = view.findViewById(R.id.batsman_2_6s);
        batsmen_2_sr = view.findViewById(R.id.batsman_2_sr);
        story_board = view.findViewById(R.id.story_board);
        live = view.findViewById(R.id.live);
        rate_suspended = view.findViewById(R.id.rate_suspended);
        rrr_txt = view.findViewById(R.id.rrr_txt);
        last_wicket_txt = view.findViewById(R.id.last_wicket_txt);
        crr_txt = view.findViewById(R.id.crr_txt);
        min = view.findViewById(R.id.min);
        max = view.findViewById(R.id.max);
        open = view.findViewById(R.id.open);
        speech = view.findViewById(R.id.speech);
        language = view.findViewById(R.id.language);
        ad_1 = view.findViewById(R.id.ad_1);
        ad_2 = view.findViewById(R.id.ad_2);
        image_ad_1 = view.findViewById(R.id.image_ad_1);
        image_ad_2 = view.findViewById(R.id.image_ad_2);
        l6b_layout = view.findViewById(R.id.l6b_layout);
        recycler_l6b = view.findViewById(R.id.recycler_l6b);
        story_board_layout = view.findViewById(R.id.story_board_layout);
        session_layout = view.findViewById(R.id.session_layout);
        llMatch3 = view.findViewById(R.id.llMatch3);
        odds_layout = view.findViewById(R.id.odds_layout);
        odds_2_layout = view.findViewById(R.id.odds_2_layout);
        odds_3_layout = view.findViewById(R.id.odds_3_layout);
        progress = view.findViewById(R.id.progress);
        scrollview = view.findViewById(R.id.scrollview);
        team_1_logo = view.findViewById(R.id.team_1_logo);
        team_2_logo = view.findViewById(R.id.team_2_logo);
        // The switches are wired and restored before any listener exists. loadRates runs
        // synchronously on the main thread, so the rate listeners are attached before any executor
        // task starts.
        others();
        preferencesSetter();
        loadRates();
        // These five classes extend Thread but are never started as threads. They are used only as
        // Runnables and run one after another on the single executor thread, in the order l, lo,
        // lp, a, b. Each only attaches a listener and returns. The Android database client
        // delivers the callbacks on the main thread, which is where the views are written.
        loadLine l = new loadLine();
        loadPlayers lp = new loadPlayers();
        loadOthers lo = new loadOthers();
        loadAds a = new loadAds();
        loadL6B b = new loadL6B();
        // This is true when Init is called from onViewCreated. From any other thread no task would
        // be submitted, and only the loadRates listeners would exist.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
            newSingleThreadExecutor.execute(l);
            newSingleThreadExecutor.execute(lo);
            newSingleThreadExecutor.execute(lp);
            newSingleThreadExecutor.execute(a);
            newSingleThreadExecutor.execute(b);
            // shutdown lets the five queued tasks finish and then lets the thread end; no further
            // tasks can be submitted. Every Init builds a new executor.
            newSingleThreadExecutor.shutdown();
        }
    }

    //others
    private void others() {
        // By the time onClick runs, the Switch has already toggled, so isChecked is the new state.
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // loadLine's next read of speech_ISon already sees the change.
        speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speech.isChecked()) {
                    Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                            .edit()
                            .putBoolean("speech_ISon", true)
                            .apply();
                    speech.setText("ON");
                } else {
                    Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                            .edit()
                            .putBoolean("speech_ISon", false)
                            .apply();
                    speech.setText("OFF");
                }
            }
        });
        // A checked switch stores lang_ISon true and is labelled ENGLISH. When speech is on,
        // loadLine uses the set of *_female recordings for true and the other set for false.
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (language.isChecked()) {
                    Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                            .edit()
                            .putBoolean("lang_ISon", true)
                            .apply();
                    language.setText("ENGLISH");
                } else {
                    Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                            .edit()
                            .putBoolean("lang_ISon", false)
                            .apply();
                    language.setText("HINDI");
                }
            }
        });
    }

    //speech - language
    private void preferencesSetter() {
        // first_launch reads false on a fresh preferences file, so lang_ISon is set true exactly
        // once there. After that the stored choice is kept, and the ENGLISH state becomes the
        // starting default. Both edits are applied to the in-memory map before the reads below.
        boolean launch_once = Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                .getBoolean("first_launch", false);
        if (!launch_once) {
            getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                    .edit()
                    .putBoolean("first_launch", true)
                    .apply();
            getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                    .edit()
                    .putBoolean("lang_ISon", true)
                    .apply();
        }
        boolean speech_ISon = getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                .getBoolean("speech_ISon", false);
        // setChecked does not fire the click listeners registered in others, so restoring the
        // state here does not write the preferences again. Speech defaults to off when the key is
        // absent.
        if (speech_ISon) {
            speech.setChecked(true);
            speech.setText("ON");
        } else {
            speech.setChecked(false);
            speech.setText("OFF");
        }
        boolean lang_ISon = getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                .getBoolean("lang_ISon", false);
        if (lang_ISon) {
            language.setChecked(true);
            language.setText("ENGLISH");
        } else {
            language.setChecked(false);
            language.setText("HINDI");
        }
    }

    //rates mama
    private void loadRates() {
        // The legacy client requires an Android context before any new Firebase(url) object is
        // built. The external references are created later inside callbacks, so this line must
        // come before any of them.
        Firebase.setAndroidContext(Objects.requireNonNull(getActivity()));
        FirebaseDatabase firebase = FirebaseDatabase.getInstance();
        // aghauFrom chooses the source of the odds, and aghauFrom_Session chooses the source of
        // the session figures. ref_rates and ref_mamaLink point at the same match node: the first
        // carries long-lived listeners, while the second is used only for one-shot mamaID reads.
        final DatabaseReference aghauFrom = firebase.getReference("/Featured/" + id_match + "/aghauFrom");
        final DatabaseReference aghauFrom_session = firebase.getReference("/Featured/" + id_match + "/aghauFrom_Session");
        final DatabaseReference ref_rates = firebase.getReference("/Featured/" + id_match);
        final DatabaseReference ref_mamaLink = firebase.getReference("/Featured/" + id_match);
        // Only changes under "Links" are used, as triggers for re-reading the mamaID; the snapshot
        // content is never read.
        final DatabaseReference references_links = firebase.getReference("Links");
        watch(listeners, aghauFrom, new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The previous source stops writing into the odds views.
                detach(odds_mama);
                detach(odds_listeners);
                // matches performs a full-string regex match, and because "mama" has no regex
                // characters it acts as an exact comparison. String.valueOf turns an absent value
                // into "null", which takes the node-based branch.
                if (String.valueOf(dataSnapshot.getValue()).matches("mama")) {
                    // The initial delivery on attach and each later change under Links start one
                    // mamaID read. A change of aghauFrom first removes this listener through
                    // odds_listeners.
                    watch(odds_listeners, references_links, new com.google.firebase.database.ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // This one-shot listener is kept in no remover group; it takes itself
                            // off at the end of its first callback. Each Links delivery adds a new
                            // one.
                            ref_mamaLink.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    String mamaID = String.valueOf(dataSnapshot.child("mamaID").getValue());
                                    // mamaLINK_1 and mamaLINK_3 are URL templates whose {mamaID}
                                    // placeholder is replaced by the id read here. An absent
                                    // mamaID substitutes the text "null". The same mamaLINK_1 URL
                                    // also feeds the session cells in the session branch below.
                                    String p0 = ApiUrls.mamaLINK_1.replace("{mamaID}", mamaID);
                                    String p2 = ApiUrls.mamaLINK_3.replace("{mamaID}", mamaID);
                                    Firebase ref_mama0 = new Firebase(p0);
                                    // The sV1 nodes of an earlier mamaID are no longer followed.
                                    detach(odds_mama);
                                    Firebase ref_mama2 = new Firebase(p2);
                                    // Child keys r, r2, rT, rT2, rD and rD2 map to the rate cells.
                                    // Absent keys show as "null" through String.valueOf. The first
                                    // delivery also reveals the content and hides the spinner.
                                    watch(odds_mama, ref_mama0, new com.firebase.client.ValueEventListener() {
                                        @Override
                                        public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {
                                            rate_01.setText(String.valueOf(dataSnapshot.child("r").getValue()));
                                            rate_02.setText(String.valueOf(dataSnapshot.child("r2").getValue()));
                                            rate_1.setText(String.valueOf(dataSnapshot.child("r").getValue()));
                                            rate_2.setText(String.valueOf(dataSnapshot.child("r2").getValue()));
                                            rate_2_1.setText(String.valueOf(dataSnapshot.child("rT").getValue()));
                                            rate_2_2.setText(String.valueOf(dataSnapshot.child("rT2").getValue()));
                                            rate_3_1.setText(String.valueOf(dataSnapshot.child("rD").getValue()));
                                            rate_3_2.setText(String.valueOf(dataSnapshot.child("rD2").getValue()));
                                            scrollview.setVisibility(View.VISIBLE);
                                            progress.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onCancelled(FirebaseError firebaseError) {
                                        }
                                    });
                                    // Only the favourite labels come from the mamaLINK_3 node: rt
                                    // goes to both favorite_0 and favorite, and rt2 goes to
                                    // favorite_2. This listener does not touch the spinner.
                                    watch(odds_mama, ref_mama2, new com.firebase.client.ValueEventListener() {
                                        @Override
                                        public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {
                                            favorite_0.setText(String.valueOf(dataSnapshot.child("rt").getValue()));
                                            favorite.setText(String.valueOf(dataSnapshot.child("rt").getValue()));
                                            favorite_2.setText(String.valueOf(dataSnapshot.child("rt2").getValue()));
                                        }

                                        @Override
                                        public void onCancelled(FirebaseError firebaseError) {
                                        }
                                    });
                                    // Removing this listener inside its own callback makes the
                                    // mamaID read once per trigger. The two sV1 listeners attached
                                    // above stay active until the next read or source change.
                                    ref_mamaLink.removeEventListener(this);
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                } else {
                    // Node-based odds, where each child key has the same name as the view it
                    // fills, except that favorite also fills favorite_0 and rate_1/rate_2 also
                    // fill rate_01/rate_02. This listener stays until aghauFrom changes or the
                    // view is destroyed.
                    watch(odds_listeners, ref_rates, new com.google.firebase.database.ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            favorite.setText(String.valueOf(dataSnapshot.child("favorite").getValue()));
                            favorite_2.setText(String.valueOf(dataSnapshot.child("favorite_2").getValue()));
                            favorite_0.setText(String.valueOf(dataSnapshot.child("favorite").getValue()));
                            rate_01.setText(String.valueOf(dataSnapshot.child("rate_1").getValue()));
                            rate_02.setText(String.valueOf(dataSnapshot.child("rate_2").getValue()));
                            rate_1.setText(String.valueOf(dataSnapshot.child("rate_1").getValue()));
                            rate_2.setText(String.valueOf(dataSnapshot.child("rate_2").getValue()));
                            rate_2_1.setText(String.valueOf(dataSnapshot.child("rate_2_1").getValue()));
                            rate_2_2.setText(String.valueOf(dataSnapshot.child("rate_2_2").getValue()));
                            rate_3_1.setText(String.valueOf(dataSnapshot.child("rate_3_1").getValue()));
                            rate_3_2.setText(String.valueOf(dataSnapshot.child("rate_3_2").getValue()));
                            scrollview.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Same structure as the odds logic but with its own two remover groups, so switching the
        // session source leaves the odds listeners attached, and the other way round.
        watch(listeners, aghauFrom_session, new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Emptied in the same order as for the odds: the external session listener first,
                // then the Links trigger.
                detach(session_mama);
                detach(session_listeners);
                if (String.valueOf(dataSnapshot.getValue()).matches("mama")) {
                    watch(session_listeners, references_links, new com.google.firebase.database.ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            ref_mamaLink.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    String mamaID = String.valueOf(dataSnapshot.child("mamaID").getValue());
                                    String p0 = ApiUrls.mamaLINK_1.replace("{mamaID}", mamaID);
                                    // The session cells use only the mamaLINK_1 node, the same URL
                                    // as the odds p0 above, through a separate listener in
                                    // session_mama.
                                    Firebase reference_session = new Firebase(p0);
                                    detach(session_mama);
                                    watch(session_mama, reference_session, new com.firebase.client.ValueEventListener() {
                                        @Override
                                        public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {
                                            // sn and sn2 are the two session figures; s_o, s_mi
                                            // and s_mx fill the OPEN, MIN and MAX labels, which
                                            // show "null" when the key is absent.
                                            session_1.setText(String.valueOf(dataSnapshot.child("sn").getValue()));
                                            session_2.setText(String.valueOf(dataSnapshot.child("sn2").getValue()));
                                            open.setText("OPEN : " + dataSnapshot.child("s_o").getValue());
                                            min.setText("MIN : " + dataSnapshot.child("s_mi").getValue());
                                            max.setText("MAX : " + dataSnapshot.child("s_mx").getValue());
                                            session_2_runx = String.valueOf(dataSnapshot.child("sn2").getValue());
                                            // Runs to session equal sn2 minus the batting side's
                                            // runs. For example, with sn2 "54" and run "48" the
                                            // cell shows 6, while run "60" gives -6, whose text
                                            // contains "-", so the cell shows 0. While run is
                                            // still null the result stays 0. Any text that is not
                                            // an integer ends in the catch and also shows 0. The
                                            // value is recomputed only when this node changes.
                                            try {
                                                int s2 = Integer.parseInt(session_2_runx);
                                                int runs_to_session = 0;
                                                if (run != null) {
                                                    runs_to_session = s2 - Integer.parseInt(run);
                                                }
                                                if (("" + runs_to_session).contains("-")) {
                                                    runxball_run.setText("0");
                                                } else {
                                                    runxball_run.setText("" + runs_to_session);
                                                }
                                            } catch (Exception ignored) {
                                                runxball_run.setText("0");
                                            }

                                            // Both figures must be exactly "0" for the overlay to
                                            // appear. The non-short-circuit & evaluates both
                                            // booleans, which gives the same result as && here.
                                            boolean one = String.valueOf(dataSnapshot.child("sn").getValue()).matches("0");
                                            boolean two = String.valueOf(dataSnapshot.child("sn2").getValue()).matches("0");
                                            if (two & one) {
                                                rate_suspended.setVisibility(View.VISIBLE);
                                                // bringToFront moves the overlay to the top of its
                                                // parent's drawing order so that it covers its
                                                // siblings.
                                                rate_suspended.bringToFront();
                                            } else {
                                                rate_suspended.setVisibility(View.GONE);
                                            }
                                            scrollview.setVisibility(View.VISIBLE);
                                            progress.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onCancelled(FirebaseError firebaseError) {
                                        }
                                    });
                                    ref_mamaLink.removeEventListener(this);
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                } else {
                    // Node-based session figures come from session_1, session_2, open, min and max
                    // in the match node, with the same suspended and runs-to-session logic as the
                    // external branch.
                    watch(session_listeners, ref_rates, new com.google.firebase.database.ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            session_1.setText(String.valueOf(dataSnapshot.child("session_1").getValue()));
                            session_2.setText(String.valueOf(dataSnapshot.child("session_2").getValue()));
                            open.setText("OPEN : " + dataSnapshot.child("open").getValue());
                            min.setText("MIN : " + dataSnapshot.child("min").getValue());
                            max.setText("MAX : " + dataSnapshot.child("max").getValue());
                            session_2_runx = String.valueOf(dataSnapshot.child("session_2").getValue());
                            // For example, session_2 "120" with run "118" shows 2. A value such as
                            // "null" fails Integer.parseInt and shows 0.
                            try {
                                int s2 = Integer.parseInt(session_2_runx);
                                int runs_to_session = 0;
                                if (run != null) {
                                    runs_to_session = s2 - Integer.parseInt(run);
                                }
                                if (("" + runs_to_session).contains("-")) {
                                    runxball_run.setText("0");
                                } else {
                                    runxball_run.setText("" + runs_to_session);
                                }
                            } catch (Exception ignored) {
                                runxball_run.setText("0");
                            }
                            // The overlay appears only when both session_1 and session_2 read
                            // exactly "0"; any other pair hides it again.
                            boolean one = String.valueOf(dataSnapshot.child("session_1").getValue()).matches("0");
                            boolean two = String.valueOf(dataSnapshot.child("session_2").getValue()).matches("0");
                            if (two & one) {
                                rate_suspended.setVisibility(View.VISIBLE);
                                rate_suspended.bringToFront();
                            } else {
                                rate_suspended.setVisibility(View.GONE);
                            }
                            scrollview.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Layout flags of the match node are checked with exact "yes" comparisons; an absent key
        // reads "null" and counts as not "yes".
        watch(listeners, ref_rates, new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String rate_hide = String.valueOf(dataSnapshot.child("rate_hide").getValue());
                if (rate_hide.matches("yes")) {
                    odds_layout.setVisibility(View.GONE);
                } else {
                    odds_layout.setVisibility(View.VISIBLE);
                }
                // "yes" shows the three odds cards and hides odds_0_layout; any other value
                // reverses that.
                String extra_rate = String.valueOf(dataSnapshot.child("extra_rate").getValue());
                if (extra_rate.matches("yes")) {
                    odds_layout.setVisibility(View.VISIBLE);
                    odds_2_layout.setVisibility(View.VISIBLE);
                    odds_3_layout.setVisibility(View.VISIBLE);
                    odds_0_layout.setVisibility(View.GONE);
                } else {
                    odds_layout.setVisibility(View.GONE);
                    odds_2_layout.setVisibility(View.GONE);
                    odds_3_layout.setVisibility(View.GONE);
                    odds_0_layout.setVisibility(View.VISIBLE);
                }
                // session_hide "yes" hides the session card and llMatch3 and skips the ball
                // calculation below.
                String session_hide = String.valueOf(dataSnapshot.child("session_hide").getValue());
                if (session_hide.matches("yes")) {
                    session_layout.setVisibility(View.GONE);
                    llMatch3.setVisibility(View.GONE);
                } else {
                    session_layout.setVisibility(View.VISIBLE);
                    llMatch3.setVisibility(View.VISIBLE);
                    // runxball_ball
                    try {
                        // ballx is the session's ball count. Balls left equal ballx minus the
                        // balls bowled, derived from over. For example, with ballx 90 and over
                        // "12.3", 12 overs give 72 balls plus 3 more, so 75 balls are bowled and
                        // 15 remain. While over is still null, both parts stay 0 and the full
                        // ballx is shown.
                        int ballx = Integer.parseInt("" + dataSnapshot.child("ballx").getValue());
                        Double overs = null;
                        int overs_balls = 0;
                        if (over != null) {
                            overs = Double.parseDouble(over);
                        }
                        int oversx = 0;
                        if (overs != null) {
                            oversx = overs.intValue();
                        }
                        int overs_in_ball = oversx * 6;
                        if (over != null) {
                            // The ball digit is the text after the dot: ".3" becomes "3" and then
                            // 3. An over text without a dot, such as "12", makes substring(-1)
                            // throw, and the catch below shows the raw ballx.
                            overs_balls = Integer.parseInt(over.substring(over.indexOf(".")).substring(1));
                        }
                        // A negative result, meaning the session mark has passed, leaves the cell
                        // blank.
                        int balls_to_session = ballx - (overs_in_ball + overs_balls);
                        if (("" + balls_to_session).contains("-")) {
                            runxball_ball.setText("");
                        } else {
                            runxball_ball.setText("" + balls_to_session);
                        }
                    } catch (Exception ignored) {
                        // Also reached when over is "null" or ballx is not an integer; the cell
                        // then shows the raw ballx text, or "null" when the key is absent.
                        runxball_ball.setText("" + dataSnapshot.child("ballx").getValue());
                    }
                    Log.e(TAG, "session_overs>>: " + dataSnapshot.child("session_overs").getValue());
                    // Only the first space-separated token is shown; for example, "10 OVERS"
                    // becomes "10".
                    String arrays[] = String.valueOf(dataSnapshot.child("session_overs").getValue()).split(" "); //split the string on spaces
                    Log.e(TAG, "onDataChange[0]>>>>>: " + arrays[0]);
                    session_overs.setText(arrays[0]);
                }
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    //l6b
    private class loadL6B extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // The l6b child of the match node holds the values shown in the horizontal row; the
            // listener rebuilds the whole row on every change.
            final DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Featured/" + id_match + "/l6b");
            watch(listeners, reference, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // getChildren iterates the children in key order, and each value is stored as
                    // its String.valueOf text.
                    list_l6b.clear();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        Model model = new Model();
                        model.value = String.valueOf(postSnapshot.getValue());
                        list_l6b.add(model);
                    }
                    // After the reversal, position 0 holds the last child. With reverseLayout set,
                    // position 0 sits at the right end in a left-to-right layout, so the children
                    // still read left to right in key order and the last one is at the right edge.
                    if (!list_l6b.isEmpty()) {
                        Collections.reverse(list_l6b);
                        Adapter adapter = new Adapter(list_l6b, getActivity());
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                        recycler_l6b.setLayoutManager(linearLayoutManager);
                        recycler_l6b.setItemAnimator(new DefaultItemAnimator());
                        recycler_l6b.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.e(TAG, "if else: ");
                        // An empty node hides the row. When the node has children this listener
                        // leaves visibility alone, and l6b_hide in loadOthers decides instead;
                        // whichever of the two writes last determines what is shown.
                        l6b_layout.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    //Ads
    private class loadAds extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // The shared Ads/se node drives the banner for every match.
            watch(listeners, FirebaseDatabase.getInstance().getReference("Ads/se"), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String photos2 = String.valueOf(dataSnapshot.child("image_ad_2").getValue());
                    String image_click_2 = String.valueOf(dataSnapshot.child("image_ad_2_click").getValue());
                    String main_media = String.valueOf(dataSnapshot.child("main_media").getValue());
                    // Only an empty main_media string takes the drawable branch. An absent key
                    // reads "null", which is not empty, so Glide is asked to load the image_ad_2
                    // URL.
                    if (!main_media.matches("")) {
                        try {
                            // requireNonNull throws once the fragment has no context, and that
                            // exception, like any Glide failure here, is swallowed by the empty
                            // catch.
                            Glide.with(Objects.requireNonNull(Live_Line_Fragment.this.getContext()))
                                    .load(String.valueOf(dataSnapshot.child("image_ad_2").getValue()))
                                    .into(Live_Line_Fragment.this.ad3);
                        } catch (Exception ignored) {
                        }
                    } else {
                        ad3.setImageDrawable(getResources().getDrawable(R.drawable.ic_banner_1));
                    }
                    // Each update replaces the click listener, so a click opens the most recent
                    // image_ad_2_click value. The ACTION_VIEW start fails when no app can handle
                    // the URI, and that failure is swallowed.
                    ad3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Live_Line_Fragment.this.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse(image_click_2)));
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    //others
    private class loadOthers extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // This listener is separate from loadPlayers and loadLine, although all three watch
            // the same match node; each one receives its own copy of every change.
            watch(listeners, FirebaseDatabase.getInstance().getReference("Featured/" + id_match),
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // team_strike "team_1" takes run and over from team 1, and any other
                            // value, including an absent key, takes them from team 2.
                            String team_strike = "" + dataSnapshot.child("team_strike").getValue();
                            if (team_strike.matches("team_1")) {
                                if (String.valueOf(dataSnapshot.child("team_1_runs").getValue()).contains("&")) {
                                    // When the runs text contains "&", only the part after
                                    // "</font>" is kept; 7 is the length of "</font>". For
                                    // example, "A & B</font>95" gives "95". The same extraction is
                                    // repeated for the displayed scores below.
                                    run = String.valueOf(dataSnapshot.child("team_1_runs").getValue()).substring(String.valueOf(dataSnapshot.child("team_1_runs").getValue()).indexOf("</font>") + 7);
                                } else {
                                    run = "" + dataSnapshot.child("team_1_runs").getValue();
                                }
                                over = "" + dataSnapshot.child("team_1_overs").getValue();
                            } else {
                                if (String.valueOf(dataSnapshot.child("team_2_runs").getValue()).contains("&")) {
                                    run = String.valueOf(dataSnapshot.child("team_2_runs").getValue()).substring(String.valueOf(dataSnapshot.child("team_2_runs").getValue()).indexOf("</font>") + 7);
                                } else {
                                    run = "" + dataSnapshot.child("team_2_runs").getValue();
                                }
                                over = "" + dataSnapshot.child("team_2_overs").getValue();
                            }
                            // The displayed names come from nickname_1 and nickname_2, while the
                            // overs are shown in brackets, for example "(12.3 Overs)".
                            team_1_name.setText(String.valueOf(dataSnapshot.child("nickname_1").getValue()));
                            team_1_overs.setText("(" + dataSnapshot.child("team_1_overs").getValue() + " Overs)");
                            String team1_runs;
                            if (String.valueOf(dataSnapshot.child("team_1_runs").getValue()).contains("&")) {
                                team1_runs = String.valueOf(dataSnapshot.child("team_1_runs").getValue()).substring(String.valueOf(dataSnapshot.child("team_1_runs").getValue()).indexOf("</font>") + 7);
                            } else {
                                team1_runs = "" + dataSnapshot.child("team_1_runs").getValue();
                            }
                            // Html.fromHtml renders any markup left in the runs text; the result
                            // is followed by "/" and the wicket count, for example "95/3".
                            team_1_score.setText(Html.fromHtml(team1_runs + "/" + dataSnapshot.child("team_1_wickets").getValue()), TextView.BufferType.SPANNABLE);
                            team_2_name.setText(String.valueOf(dataSnapshot.child("nickname_2").getValue()));
                            team_2_overs.setText("(" + dataSnapshot.child("team_2_overs").getValue() + " Overs)");
                            String team2_runs;
                            if (String.valueOf(dataSnapshot.child("team_2_runs").getValue()).contains("&")) {
                                team2_runs = String.valueOf(dataSnapshot.child("team_2_runs").getValue()).substring(String.valueOf(dataSnapshot.child("team_2_runs").getValue()).indexOf("</font>") + 7);
                            } else {
                                team2_runs = "" + dataSnapshot.child("team_2_runs").getValue();
                            }
                            team_2_score.setText(Html.fromHtml(team2_runs + "/" + dataSnapshot.child("team_2_wickets").getValue()), TextView.BufferType.SPANNABLE);
                            try {
                                // Balls bowled equal the whole overs times 6 plus the first
                                // decimal digit. For over "12.3" that is 72 + 3 = 75 (in float,
                                // about 75.000002). With run "90", the rate is 90 × 6 / 75 = 7.20.
                                // A parse failure, such as "null", blanks and hides the value.
                                float balls = ((int) Float.parseFloat(over) * 6) + (Float.parseFloat(over) - (int) Float.parseFloat(over)) * 10;
                                float avg = ((Float.parseFloat(run) * 6) / balls);
                                crr.setText(String.format(Locale.getDefault(), "%.2f", avg));
                                crr.setVisibility(View.VISIBLE);
                                crr_txt.setVisibility(View.VISIBLE);
                            } catch (Exception ignore) {
                                crr.setText("");
                                crr.setVisibility(View.INVISIBLE);
                                crr_txt.setVisibility(View.INVISIBLE);

                            }
                            // Formatter writes NaN and Infinity as these words in every locale.
                            // Over "0.0" with run "0" gives 0/0, which is NaN, and a positive run
                            // gives Infinity; both hide the rate.
                            if (crr.getText().toString().matches("NaN") | crr.getText().toString().matches("Infinity")) {
                                crr.setVisibility(View.INVISIBLE);
                                crr_txt.setVisibility(View.INVISIBLE);
                            } else {
                                crr.setVisibility(View.VISIBLE);
                                crr_txt.setVisibility(View.VISIBLE);
                            }
                            try {
                                // For example, target "180" with run "150" gives req_runs "30",
                                // and a run at or past the target gives "0". On a parse failure,
                                // such as an absent target, req_runs keeps its earlier value,
                                // which is null before the first success.
                                String target = "" + dataSnapshot.child("target").getValue();
                                if (run.matches(target) | Integer.parseInt(run) >= Integer.parseInt(target)) {
                                    req_runs = "0";
                                } else {
                                    req_runs = Integer.toString(Integer.parseInt(target) - Integer.parseInt(run));
                                }
                            } catch (Exception ignore) {

                            }
                            try {
                                // Overs are written with the ball count as the decimal digit. For
                                // a part over, 0.4 is taken from total_overs so that 20 becomes
                                // 19.6, meaning 19 overs and 6 balls. Plain digit subtraction then
                                // works: 19.6 − 12.3 = 7.3, that is 7 overs and 3 balls. A whole
                                // over such as "12" or "12.0" subtracts directly: 20 − 12 = 8.0.
                                double total_overs = Double.parseDouble("" + dataSnapshot.child("total_overs").getValue());
                                double overs_played = 0;
                                if (Double.parseDouble(over) == Math.ceil(Double.parseDouble(over))) {
                                    overs_played = Double.parseDouble(over);
                                } else {
                                    total_overs = total_overs - .4;
                                    overs_played = Double.parseDouble(over);
                                }
                                double overs_left = total_overs - overs_played;

                                // Rounding to one decimal removes the binary error the subtraction
                                // leaves, so 7.300000000000001 becomes "7.3". The digits after the
                                // dot must be a single ball digit for the next line, and Locale.US
                                // keeps that dot in every device locale.
                                String overs_left_text = String.format(Locale.US, "%.1f", overs_left);
                                // For "7.3", the whole part gives 7 × 6 = 42 and the digit after
                                // the dot gives 3, so 45 balls remain; "8.0" gives 48.
                                int balls_left = (Double.valueOf(Double.parseDouble(overs_left_text)).intValue() * 6) + Integer.parseInt(overs_left_text.substring(overs_left_text.indexOf(".")).substring(1));
                                // The line is blanked when no runs are needed or no balls remain.
                                // A null req_runs makes matches throw, and the catch blanks it as
                                // well.
                                if (req_runs.matches("0") | balls_left == 0) {
                                    needed_runs_balls.setText("");
                                    Log.e(TAG, "if: ");
                                    Log.e(TAG, "req_runs: " + req_runs);
                                    Log.e(TAG, "overs_left_text: " + overs_left_text);
                                } else {
                                    Log.e(TAG, "else: ");
                                    if (team_strike.matches("team_2")) {
                                        needed_runs_balls.setText("NEED:" + balls_left + " balls    RUNS:" + req_runs);
                                        Log.e(TAG, "onDataChange if >>>>: " + "NEED:" + balls_left + " balls    RUNS:" + req_runs);
                                    } else {
                                        needed_runs_balls.setText("NEED:" + balls_left + " balls    RUNS:" + req_runs);
                                        Log.e(TAG, "onDataChange else>>>>: " + "NEED:" + balls_left + " balls    RUNS:" + req_runs);
                                    }
                                }
                            } catch (Exception ignored) {
                                needed_runs_balls.setText("");
                            }

                            // The hide flag is applied after the text is set, so the text stays
                            // current even while it is hidden.
                            String needed_runs_balls_hide = String.valueOf(dataSnapshot.child("needed_runs_balls_hide").getValue());
                            if (needed_runs_balls_hide.matches("yes")) {
                                needed_runs_balls.setVisibility(View.INVISIBLE);
                            } else {
                                needed_runs_balls.setVisibility(View.VISIBLE);
                            }
                            try {
                                // The overs left are computed again in the same way as above. The
                                // required rate is req_runs × 6 divided by balls_left; for
                                // example, 30 runs with 45 balls left gives 4.00. A null req_runs
                                // makes Float.parseFloat throw, and the catch hides the rate.
                                double total_overs = Double.parseDouble("" + dataSnapshot.child("total_overs").getValue());
                                double overs_played = 0;
                                if (Double.parseDouble(over) == Math.ceil(Double.parseDouble(over))) {
                                    overs_played = Double.parseDouble(over);
                                } else {
                                    total_overs = total_overs - .4;
                                    overs_played = Double.parseDouble(over);
                                }
                                double overs_left = total_overs - overs_played;

                                String overs_left_text = String.format(Locale.US, "%.1f", overs_left);
                                // Float arithmetic as in the current rate: for "7.3", 42 + (7.3 −
                                // 7) × 10 is about 45.000002, which the two-decimal format
                                // absorbs.
                                float balls_left = ((int) Float.parseFloat(overs_left_text) * 6) + (Float.parseFloat(overs_left_text) - (int) Float.parseFloat(overs_left_text)) * 10;
                                float avg = ((Float.parseFloat(req_runs) * 6) / balls_left);
                                rrr.setText(String.format(Locale.getDefault(), "%.2f", avg));
                                rrr.setVisibility(View.VISIBLE);
                                rrr_txt.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                rrr.setText("");
                                rrr.setVisibility(View.INVISIBLE);
                                rrr_txt.setVisibility(View.INVISIBLE);
                            }
                            // No balls left gives Infinity when runs are still needed, or NaN when
                            // req_runs is 0; either result hides the rate.
                            if (rrr.getText().toString().matches("NaN") | rrr.getText().toString().matches("Infinity")) {
                                rrr.setVisibility(View.INVISIBLE);
                                rrr_txt.setVisibility(View.INVISIBLE);
                            } else {
                                rrr.setVisibility(View.VISIBLE);
                                rrr_txt.setVisibility(View.VISIBLE);
                            }
                            // An absent partnership reads "null" and hides both views; otherwise
                            // the fixed label and the value are shown.
                            if (String.valueOf(dataSnapshot.child("partnership").getValue()).matches("null")) {
                                Partnership.setVisibility(View.GONE);
                                tvPartnership.setVisibility(View.GONE);
                            } else {
                                Partnership.setVisibility(View.VISIBLE);
                                tvPartnership.setVisibility(View.VISIBLE);
                                Partnership.setText("   PARTNERSHIP:  ");
                                tvPartnership.setText(String.valueOf(dataSnapshot.child("partnership").getValue()));
                            }
                            // Only an empty string hides the row; the trailing spaces put a gap
                            // before whatever follows it.
                            if (String.valueOf(dataSnapshot.child("last_wicket").getValue()).matches("")) {
                                last_wicket.setVisibility(View.GONE);
                                last_wicket_txt.setVisibility(View.GONE);
                            } else {
                                last_wicket.setVisibility(View.VISIBLE);
                                last_wicket_txt.setVisibility(View.VISIBLE);
                                last_wicket.setText(dataSnapshot.child("last_wicket").getValue() + "   ");
                            }
                            // The story board card is shown only when its text is not empty.
                            if (String.valueOf(dataSnapshot.child("story_board").getValue()).matches("")) {
                                story_board_layout.setVisibility(View.GONE);
                            } else {
                                story_board.setText(String.valueOf(dataSnapshot.child("story_board").getValue()));
                                story_board_layout.setVisibility(View.VISIBLE);
                            }
                            // getResources throws IllegalStateException when the fragment is not
                            // attached, so the backgrounds are swapped only while a context
                            // exists.
                            if (getContext() != null) {
                                String power_play1 = String.valueOf(dataSnapshot.child("power_play").getValue());
                                if (power_play1.matches("yes")) {
                                    power_play.setBackground(getResources().getDrawable(R.drawable.ic_cloud_pp));
                                } else {
                                    power_play.setBackground(getResources().getDrawable(R.drawable.ic_cloud));
                                }
                            }
                            if (String.valueOf(dataSnapshot.child("live").getValue()).matches("yes")) {
                                live.setVisibility(View.VISIBLE);
                            } else {
                                live.setVisibility(View.INVISIBLE);
                            }
                            // The placeholder shows while a logo loads. A null activity or context
                            // makes Glide.with or getDrawable throw, and the empty catch skips
                            // that logo for this update.
                            try {
                                Glide.with(getActivity()).load(String.valueOf(dataSnapshot.child("team_1_logo").getValue())).centerCrop().placeholder(getContext().getDrawable(R.drawable.ic_app_logo)).into(team_1_logo);
                            } catch (Exception ignore) {
                            }
                            try {
                                Glide.with(getActivity()).load(String.valueOf(dataSnapshot.child("team_2_logo").getValue())).centerCrop().placeholder(getContext().getDrawable(R.drawable.ic_app_logo)).into(team_2_logo);
                            } catch (Exception ignore) {
                            }
                            // This decides the row's visibility on every match update, while the
                            // l6b listener hides the row only when the node is empty.
                            String l6b = String.valueOf(dataSnapshot.child("l6b_hide").getValue());
                            if (l6b.matches("yes")) {
                                l6b_layout.setVisibility(View.INVISIBLE);
                            } else {
                                l6b_layout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
        }
    }

    //players
    private class loadPlayers extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // The batter rows are arranged by strike so that the player named by batsmen_strike
            // "player_1" fills the first row; any other value puts player 2 first.
            watch(listeners, FirebaseDatabase.getInstance().getReference("Featured/" + id_match),
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String batsmen_strike = "" + dataSnapshot.child("batsmen_strike").getValue();
                            if (batsmen_strike.matches("player_1")) {
                                batsmen_1.setText("" + dataSnapshot.child("batsmen_1_name").getValue());
                                batsmen_2.setText("" + dataSnapshot.child("batsmen_2_name").getValue());
                                batsmen_1_run.setText("" + dataSnapshot.child("batsmen_1_runs").getValue());
                                batsmen_1_ball.setText("" + dataSnapshot.child("batsmen_1_balls").getValue());
                                batsmen_1_4s.setText("" + dataSnapshot.child("batsmen_1_4s").getValue());
                                batsmen_1_6s.setText("" + dataSnapshot.child("batsmen_1_6s").getValue());
                                batsmen_2_run.setText("" + dataSnapshot.child("batsmen_2_runs").getValue());
                                batsmen_2_ball.setText("" + dataSnapshot.child("batsmen_2_balls").getValue());
                                batsmen_2_4s.setText("" + dataSnapshot.child("batsmen_2_4s").getValue());
                                batsmen_2_6s.setText("" + dataSnapshot.child("batsmen_2_6s").getValue());
                                // The local run shadows the field run, so these strike-rate
                                // calculations never change the value used by the session
                                // listeners. Strike rate equals runs divided by balls times 100;
                                // for example, 45 off 30 gives 150.00.
                                try {
                                    String run = "" + dataSnapshot.child("batsmen_1_runs").getValue();
                                    String ballx = "" + dataSnapshot.child("batsmen_1_balls").getValue();
                                    String s_rate = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(run) / Float.parseFloat(ballx)) * 100);
                                    // Zero runs off zero balls formats as "NaN" and is shown as
                                    // 0.0; a parse failure also shows 0.0.
                                    if (s_rate.matches("NaN")) {
                                        batsmen_1_sr.setText("0.0");
                                    } else {
                                        batsmen_1_sr.setText(s_rate);
                                    }
                                } catch (Exception ignore) {
                                    batsmen_1_sr.setText("0.0");
                                }
                                try {
                                    String run = "" + dataSnapshot.child("batsmen_2_runs").getValue();
                                    String ballx = "" + dataSnapshot.child("batsmen_2_balls").getValue();
                                    String s_rate = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(run) / Float.parseFloat(ballx)) * 100);
                                    if (s_rate.matches("NaN")) {
                                        batsmen_2_sr.setText("0.0");
                                    } else {
                                        batsmen_2_sr.setText(s_rate);
                                    }
                                } catch (Exception ignore) {
                                    batsmen_2_sr.setText("0.0");
                                }
                            } else {
                                // Rows are swapped here, so the first row shows batsmen_2 data and
                                // the second row shows batsmen_1 data, including the strike rates
                                // below.
                                batsmen_1.setText("" + dataSnapshot.child("batsmen_2_name").getValue());
                                batsmen_2.setText("" + dataSnapshot.child("batsmen_1_name").getValue());
                                batsmen_1_run.setText("" + dataSnapshot.child("batsmen_2_runs").getValue());
                                batsmen_1_ball.setText("" + dataSnapshot.child("batsmen_2_balls").getValue());
                                batsmen_1_4s.setText("" + dataSnapshot.child("batsmen_2_4s").getValue());
                                batsmen_1_6s.setText("" + dataSnapshot.child("batsmen_2_6s").getValue());
                                batsmen_2_run.setText("" + dataSnapshot.child("batsmen_1_runs").getValue());
                                batsmen_2_ball.setText("" + dataSnapshot.child("batsmen_1_balls").getValue());
                                batsmen_2_4s.setText("" + dataSnapshot.child("batsmen_1_4s").getValue());
                                batsmen_2_6s.setText("" + dataSnapshot.child("batsmen_1_6s").getValue());
                                // batsmen_1_sr now holds batsman 2's rate because the rows are
                                // swapped; the formula is the same as above.
                                try {
                                    String run = "" + dataSnapshot.child("batsmen_2_runs").getValue();
                                    String ballx = "" + dataSnapshot.child("batsmen_2_balls").getValue();
                                    String s_rate = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(run) / Float.parseFloat(ballx)) * 100);
                                    if (s_rate.matches("NaN")) {
                                        batsmen_1_sr.setText("0.0");
                                    } else {
                                        batsmen_1_sr.setText(s_rate);
                                    }
                                } catch (Exception ignore) {
                                    batsmen_1_sr.setText("0.0");
                                }
                                try {
                                    String run = "" + dataSnapshot.child("batsmen_1_runs").getValue();
                                    String ballx = "" + dataSnapshot.child("batsmen_1_balls").getValue();
                                    String s_rate = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(run) / Float.parseFloat(ballx)) * 100);
                                    if (s_rate.matches("NaN")) {
                                        batsmen_2_sr.setText("0.0");
                                    } else {
                                        batsmen_2_sr.setText(s_rate);
                                    }
                                } catch (Exception ignore) {
                                    batsmen_2_sr.setText("0.0");
                                }
                            }
                            // Set on every update, whichever row order is chosen.
                            bowler_name.setText("" + dataSnapshot.child("bowler_name").getValue());
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
        }
    }

    //live
    private class loadLine extends Thread {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Each update of the match node is checked for a new live_line value, which can
            // trigger a sound and is then written into live_line.
            watch(listeners, FirebaseDatabase.getInstance().getReference("/Featured/" + id_match), new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // An absent key gives "null", which is compared and displayed like any other
                    // value.
                    String l = "" + dataSnapshot.child("live_line").getValue();
                    // The new value is compared with the on-screen text. Sound plays only when the
                    // value changes, so a repeated value stays silent.
                    if (!l.equals(live_line.getText().toString())) {
                        try {
                            // The preferences are reread on every update, so toggling a switch
                            // takes effect at the next new value. requireNonNull throws when the
                            // fragment has no activity; the catch below logs it, and the text is
                            // still updated.
                            boolean speech_ISon = Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                                    .getBoolean("speech_ISon", false);
                            boolean lan = getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                                    .getBoolean("lang_ISon", false);
                            // With speech off, no sound plays, but the new text is still shown
                            // below.
                            if (speech_ISon) {
                                // lan true corresponds to the checked switch labelled ENGLISH and
                                // uses the *_female recordings.
                                if (lan) {
                                    // Each test is a full-string regex match, and none of these
                                    // values contains regex metacharacters, so each works as an
                                    // exact text comparison; any value not listed plays nothing.
                                    if (l.matches("BALL")) {
                                        // MediaPlayer.create returns null when the resource cannot
                                        // be prepared, and start then throws into the catch below.
                                        // Playback is asynchronous, so a later value can start
                                        // another player while this one is still playing.
                                        MediaPlayer ball = MediaPlayer.create(getActivity(), R.raw.ball_female);
                                        ball.start();
                                    } else {
                                        if (l.matches("0")) {
                                            MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.dot_female);
                                            dot.start();
                                        } else {
                                            if (l.matches("1")) {
                                                MediaPlayer one = MediaPlayer.create(getActivity(), R.raw.single_female);
                                                one.start();
                                            } else {
                                                if (l.matches("2")) {
                                                    MediaPlayer two = MediaPlayer.create(getActivity(), R.raw.double_female);
                                                    two.start();
                                                } else {
                                                    if (l.matches("3")) {
                                                        MediaPlayer three = MediaPlayer.create(getActivity(), R.raw.triple_female);
                                                        three.start();
                                                    } else {
                                                        if (l.matches("4")) {
                                                            MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.four_female);
                                                            dot.start();
                                                        } else {
                                                            // This set has no recording for "5", so a value of 5
                                                            // is silent here but not in the other set.
                                                            if (l.matches("6")) {
                                                                MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.six_female);
                                                                dot.start();
                                                            } else {
                                                                if (l.matches("WIDE")) {
                                                                    MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.wide_female);
                                                                    dot.start();
                                                                } else {
                                                                    // This set matches the single-line "NO BALL", while
                                                                    // the other set expects "NO BALL\n\nFREE HIT".
                                                                    if (l.matches("NO BALL")) {
                                                                        MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.noball_female);
                                                                        dot.start();
                                                                    } else {
                                                                        if (l.matches("WICKET")) {
                                                                            MediaPlayer wicket = MediaPlayer.create(getActivity(), R.raw.wicket_female);
                                                                            wicket.start();
                                                                        } else {
                                                                            if (l.matches("THIRD UMPIRE")) {
                                                                                MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.thirdumpire_female);
                                                                                dot.start();
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // This set plays when lang_ISon is false and recognises many
                                    // more values than the female set, from ball results to
                                    // match-state messages.
                                    if (l.matches("BALL")) {
                                        MediaPlayer ball = MediaPlayer.create(getActivity(), R.raw.ball);
                                        ball.start();
                                    } else {
                                        if (l.matches("0")) {
                                            MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.zero);
                                            dot.start();
                                        } else {
                                            if (l.matches("1")) {
                                                MediaPlayer one = MediaPlayer.create(getActivity(), R.raw.one);
                                                one.start();
                                            } else {
                                                if (l.matches("2")) {
                                                    MediaPlayer two = MediaPlayer.create(getActivity(), R.raw.two);
                                                    two.start();
                                                } else {
                                                    if (l.matches("3")) {
                                                        MediaPlayer three = MediaPlayer.create(getActivity(), R.raw.three);
                                                        three.start();
                                                    } else {
                                                        if (l.matches("4")) {
                                                            MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.four);
                                                            dot.start();
                                                        } else {
                                                            // "5" is recognised only in this set.
                                                            if (l.matches("5")) {
                                                                MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.five);
                                                                dot.start();
                                                            } else {
                                                                if (l.matches("6")) {
                                                                    MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.six);
                                                                    dot.start();
                                                                } else {
                                                                    if (l.matches("WICKET")) {
                                                                        MediaPlayer wicket = MediaPlayer.create(getActivity(), R.raw.wicket);
                                                                        wicket.start();
                                                                    } else {
                                                                        if (l.matches("BALL IN THE AIR")) {
                                                                            MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.hawa_me);
                                                                            dot.start();
                                                                        } else {
                                                                            if (l.matches("WIDE")) {
                                                                                MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.wide);
                                                                                dot.start();
                                                                            } else {
                                                                                // The "\n" characters match the line breaks
                                                                                // literally, so the stored value must contain
                                                                                // exactly two line breaks between the words.
                                                                                if (l.matches("NO BALL\n\nFREE HIT")) {
                                                                                    MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.no_ball);
                                                                                    dot.start();
                                                                                } else {
                                                                                    if (l.matches("FREE HIT")) {
                                                                                        MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.no_ball_free_hit);
                                                                                        dot.start();
                                                                                    } else {
                                                                                        if (l.matches("THIRD UMPIRE")) {
                                                                                            MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.third_umpire);
                                                                                            dot.start();
                                                                                        } else {
                                                                                            // The DRS value must be stored on two lines, with a
                                                                                            // single line break, for this sound to play.
                                                                                            if (l.matches("DRS\nREVIEW")) {
                                                                                                MediaPlayer dot = MediaPlayer.create(getActivity(), R.raw.appeal);
                                                                                                dot.start();
                                                                                            } else {
                                                                                                if (l.matches("CHECKING")) {
                                                                                                    MediaPlayer ch = MediaPlayer.create(getActivity(), R.raw.checking);
                                                                                                    ch.start();
                                                                                                } else {
                                                                                                    if (l.matches("CONFIRMING")) {
                                                                                                        MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.confirming);
                                                                                                        co.start();
                                                                                                    } else {
                                                                                                        if (l.matches("FAST BOWLER")) {
                                                                                                            MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.fast_bowler);
                                                                                                            co.start();
                                                                                                        } else {
                                                                                                            // Runs on a no ball from 1 to 6 each have their own
                                                                                                            // recording; any other count plays nothing.
                                                                                                            if (l.matches("1 RUN ON NO BALL")) {
                                                                                                                MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.no_ball_1);
                                                                                                                co.start();
                                                                                                            } else {
                                                                                                                if (l.matches("2 RUN ON NO BALL")) {
                                                                                                                    MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.no_ball_2);
                                                                                                                    co.start();
                                                                                                                } else {
                                                                                                                    if (l.matches("3 RUN ON NO BALL")) {
                                                                                                                        MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.no_ball_3);
                                                                                                                        co.start();
                                                                                                                    } else {
                                                                                                                        if (l.matches("4 RUN ON NO BALL")) {
                                                                                                                            MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.no_ball_4);
                                                                                                                            co.start();
                                                                                                                        } else {
                                                                                                                            if (l.matches("5 RUN ON NO BALL")) {
                                                                                                                                MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.no_ball_5);
                                                                                                                                co.start();
                                                                                                                            } else {
                                                                                                                                if (l.matches("6 RUN ON NO BALL")) {
                                                                                                                                    MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.no_ball_6);
                                                                                                                                    co.start();
                                                                                                                                } else {
                                                                                                                                    if (l.matches("NOT OUT")) {
                                                                                                                                        MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.not_out);
                                                                                                                                        co.start();
                                                                                                                                    } else {
                                                                                                                                        if (l.matches("OVER END")) {
                                                                                                                                            MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.over_end);
                                                                                                                                            co.start();
                                                                                                                                        } else {
                                                                                                                                            if (l.matches("PLAYERS ARE IN FIELD")) {
                                                                                                                                                MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.player_in_field);
                                                                                                                                                co.start();
                                                                                                                                            } else {
                                                                                                                                                if (l.matches("RUN OUT")) {
                                                                                                                                                    MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.run_out);
                                                                                                                                                    co.start();
                                                                                                                                                } else {
                                                                                                                                                    // Runs on a run out are recognised only from 1 to 4.
                                                                                                                                                    if (l.matches("1 RUN ON RUN OUT")) {
                                                                                                                                                        MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.run_out_1);
                                                                                                                                                        co.start();
                                                                                                                                                    } else {
                                                                                                                                                        if (l.matches("2 RUN ON RUN OUT")) {
                                                                                                                                                            MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.run_out_2);
                                                                                                                                                            co.start();
                                                                                                                                                        } else {
                                                                                                                                                            if (l.matches("3 RUN ON RUN OUT")) {
                                                                                                                                                                MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.run_out_3);
                                                                                                                                                                co.start();
                                                                                                                                                            } else {
                                                                                                                                                                if (l.matches("4 RUN ON RUN OUT")) {
                                                                                                                                                                    MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.run_out_4);
                                                                                                                                                                    co.start();
                                                                                                                                                                } else {
                                                                                                                                                                    if (l.matches("SPINNER BOWLER")) {
                                                                                                                                                                        MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.spinner_bowler);
                                                                                                                                                                        co.start();
                                                                                                                                                                    } else {
                                                                                                                                                                        if (l.matches("TIMEOUT")) {
                                                                                                                                                                            MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.timeout);
                                                                                                                                                                            co.start();
                                                                                                                                                                        } else {
                                                                                                                                                                            if (l.matches("WEATHER IS CLEAR")) {
                                                                                                                                                                                MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.weather_clear);
                                                                                                                                                                                co.start();
                                                                                                                                                                            } else {
                                                                                                                                                                                if (l.matches("WEATHER IS CLOUDY")) {
                                                                                                                                                                                    MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.weather_cloudy);
                                                                                                                                                                                    co.start();
                                                                                                                                                                                } else {
                                                                                                                                                                                    // The chain ends with runs on a wide from 1 to 4; a
                                                                                                                                                                                    // value past the last test falls through silently.
                                                                                                                                                                                    if (l.matches("1 RUN ON WIDE")) {
                                                                                                                                                                                        MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.wide_1);
                                                                                                                                                                                        co.start();
                                                                                                                                                                                    } else {
                                                                                                                                                                                        if (l.matches("2 RUN ON WIDE")) {
                                                                                                                                                                                            MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.wide_2);
                                                                                                                                                                                            co.start();
                                                                                                                                                                                        } else {
                                                                                                                                                                                            if (l.matches("3 RUN ON WIDE")) {
                                                                                                                                                                                                MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.wide_3);
                                                                                                                                                                                                co.start();
                                                                                                                                                                                            } else {
                                                                                                                                                                                                if (l.matches("4 RUN ON WIDE")) {
                                                                                                                                                                                                    MediaPlayer co = MediaPlayer.create(getActivity(), R.raw.wide_4);
                                                                                                                                                                                                    co.start();
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the sound block is only printed, and the code below
                            // still updates the text.
                            e.printStackTrace();
                        }
                    }
                    // Single-character values, such as a run digit, set the size to 26 scaled
                    // pixels. Longer values leave the size unchanged, so it stays at whatever was
                    // last set.
                    if (l.length() == 1) {
                        live_line.setText(l);
                        live_line.setTextSize(26);
                    } else {
                        live_line.setText(l);
                    }
                    // Only scrollview is revealed here; the spinner is hidden by the rate and
                    // session callbacks.
                    scrollview.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Of the listeners in this file, only this one reports a cancelled read, by
                    // logging it with the exception.
                    Log.w("Firebase DB : ", "Failed to read value.", databaseError.toException());
                }
            });
        }
    }
}
