/*
 * Builds the home screen from two sources. A Firebase listener on Featured turns every child node
 * into a Model and rebuilds the featured card pager on each change. Below it sits a fixed
 * three-tab pager of fragments. The listener refills list_featured in place, so each new Adapter
 * is built on the full current set of matches. Every Model field is read as text through the
 * private value helper, and a button click starts Browse_Series.
 */
package com.sky.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sky.exchange.extras.crash_handler.BaseActivity;
import com.sky.exchange.featured_utilities.Adapter;
import com.sky.exchange.featured_utilities.Model;
import com.sky.exchange.main_fragments.News;
import com.sky.exchange.matches_fragments.Recent;
import com.sky.exchange.matches_fragments.Upcoming;
import com.sky.exchange.more_activities.Browse_Series;
import com.sky.exchange.utils.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: the featured live-match cards, one per child of the Featured node (its key is the
 * match id), over three tabs Upcoming, Recent and News, and a button that opens Browse_Series.
 */
public class MainActivity extends BaseActivity {

    /**
     * The listener clears and refills this list on every onDataChange, so it mirrors the latest
     * snapshot of Featured, and the same list object is handed to each new Adapter.
     */
    private final List<Model> list_featured = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final WrapContentHeightViewPager featured = findViewById(R.id.featured);
        // addValueEventListener fires once with the current data and again on every later change
        // under Featured, so the cards follow edits made while the screen is open.
        FirebaseDatabase.getInstance().getReference("Featured").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                list_featured.clear();
                for (DataSnapshot match : dataSnapshot.getChildren()) {
                    Model model = new Model();
                    // The node key becomes the match id: Featured/101 gives match_id 101.
                    model.match_id = match.getKey();
                    model.series = value(match, "series");
                    model.series_id = value(match, "series_id");
                    model.match_no = value(match, "match_no");
                    model.team_1_overs = value(match, "team_1_overs");
                    // Runs and wickets are joined into one score, so runs 150 and wickets 3 give
                    // 150/3. A missing child puts the text null on that side of the slash.
                    model.team_1_score = value(match, "team_1_runs") + "/" + value(match, "team_1_wickets");
                    model.team_1_logo = value(match, "team_1_logo");
                    model.team_2_overs = value(match, "team_2_overs");
                    model.team_2_score = value(match, "team_2_runs") + "/" + value(match, "team_2_wickets");
                    model.team_2_logo = value(match, "team_2_logo");
                    model.extra_text = value(match, "extra_text");
                    model.target = value(match, "target");
                    model.date_time = value(match, "date_time");
                    model.live = value(match, "live");
                    model.nickname_1 = value(match, "nickname_1");
                    model.nickname_2 = value(match, "nickname_2");
                    model.date_time_not = value(match, "date_time_not");
                    model.extra_or_target = value(match, "extra_or_target");
                    list_featured.add(model);
                }
                // A pager adapter does not rebuild the pages it holds, so each update sets a new
                // one and keeps the card that was showing.
                int current = featured.getCurrentItem();
                featured.setAdapter(new Adapter(list_featured, MainActivity.this));
                // Restoring the index read before setAdapter keeps the card the user was on,
                // instead of jumping back to the first one.
                featured.setCurrentItem(current);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // A limit of two keeps all three tab fragments attached while the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.browse_series).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Browse_Series.class));
            }
        });
    }

    /**
     * String.valueOf on the raw child value turns numbers and strings alike into text. A missing
     * child, whose value is null, becomes the four letters null instead of throwing.
     */
    private static String value(DataSnapshot match, String key) {
        return String.valueOf(match.child(key).getValue());
    }

    /**
     * Positions 0, 1 and 2 map to Upcoming, Recent and News.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new Recent();
                case 2:
                    return new News();
            }
            // Position 0, and any position other than 1 or 2, gives Upcoming.
            return new Upcoming();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Upcoming";
                case 1:
                    return "Recent";
                case 2:
                    return "News";
            }
            return null;
        }
    }
}
