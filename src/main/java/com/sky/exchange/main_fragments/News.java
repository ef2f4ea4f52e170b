/*
 * Shows news items read once from the "News" node of the Firebase Realtime Database, plus a button
 * that shares promotional text. onCreateView stores the RecyclerView and ProgressBar in fields and
 * then calls Init, which hands a load task to a one-thread executor. load registers a single-value
 * listener whose callback fills list_news, attaches a new Adapter and hides the spinner. The
 * fields must be assigned before Init runs because the callback reads both.
 */
package com.sky.exchange.main_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sky.exchange.R;
import com.sky.exchange.news_utilities.News_Utilities.Adapter;
import com.sky.exchange.news_utilities.News_Utilities.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class News extends Fragment {

    /**
     * Filled only in the data callback, which clears it first so that a repeat delivery replaces
     * the items instead of appending to them.
     */
    private final List<Model> list_news = new ArrayList<>();
    private RecyclerView recycler;
    private ProgressBar progress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_news, container, false);

        recycler = root.findViewById(R.id.recycler);
        progress = root.findViewById(R.id.progress);
        Init();

        ImageView share = root.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a plain-text send intent holding the app name, two promotional lines and
                // a store link, separated by blank lines, so any app accepting text/plain can
                // receive it.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) +

                        // Description / Promotional Information
                        "\n\n" + "Worlds Fastest Cricket Live Line App" + "\n" + "\n" +

                        // Play Store Link
                        "Available on Play Store for Free" + "\n" + "\n" +
                        "https://play.google.com/store/apps/details?id=com.example.liveline");
                i.setType("text/plain");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        return root;
    }

    private void Init() {

        load loader = new load();
        // The loader is queued only when Init runs on the main thread; called from another thread
        // it loads nothing. Shutting down right after execute lets the one queued task finish and
        // then ends the worker.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(loader);
            executorService.shutdown();
        }

    }

    /**
     * Used only as a Runnable for the executor; the Thread itself is never started. run() just
     * registers the listener, and the Firebase client performs the read.
     */
    class load extends java.lang.Thread {
        public void run() {
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("News");
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    list_news.clear();
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        Model model = new Model();
                        model.from = "home";
                        // The keys t, s, c and i fill title, summary, content and image;
                        // String.valueOf turns a missing key into the text "null" rather than a
                        // null field.
                        model.title = String.valueOf(ds.child("t").getValue());
                        model.summary = String.valueOf(ds.child("s").getValue());
                        model.content = String.valueOf(ds.child("c").getValue());
                        model.image = String.valueOf(ds.child("i").getValue());
                        list_news.add(model);
                    }

                    Adapter adapter = new Adapter(list_news, getActivity());
                    LinearLayoutManager lm = new LinearLayoutManager(getActivity());
                    recycler.setNestedScrollingEnabled(false);
                    ViewCompat.setNestedScrollingEnabled(recycler, false);
                    recycler.setLayoutManager(lm);
                    recycler.setItemAnimator(new DefaultItemAnimator());
                    recycler.setAdapter(adapter);
                    recycler.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    progress.setVisibility(View.GONE);

                }
                // A denied or cancelled read ends the spinner over the empty list.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }
}
