/*
 * Hosts one player's profile as a three-tab pager. The optional name extra goes to
 * HeaderLoaderOthers for the header. SectionsPagerAdapter feeds both the ViewPager and the
 * TabLayout, so tab labels and pages match, and up and back both simply finish the activity.
 */
package com.sky.exchange;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sky.exchange.extras.crash_handler.BaseActivity;
import com.sky.exchange.players_fragments.Batting;
import com.sky.exchange.players_fragments.Bowling;
import com.sky.exchange.players_fragments.Info;
import com.sky.exchange.utils.HeaderLoaderOthers;

/**
 * One player's profile in three tabs, Info, Batting and Bowling. The fragments read player_id
 * from this activity's intent; the header shows the "name" extra.
 */
public class Players extends BaseActivity {

    /**
     * Null when the intent has no extras or no name, and it is passed to the header as is.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_players);

        Bundle extras = getIntent().getExtras();
        if (extras != null) name = extras.getString("name");

        new HeaderLoaderOthers().load(findViewById(R.id.header), name, this);

        ViewPager viewPager = findViewById(R.id.container5);
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // Two offscreen pages keep all three fragments alive, so switching tabs does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(2);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Positions 0, 1 and 2 map to Info, Batting and Bowling.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new Batting();
                case 2:
                    return new Bowling();
            }
            // Position 0, and any other value outside 1 and 2, falls through to Info.
            return new Info();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Info";
                case 1:
                    return "Batting";
                case 2:
                    return "Bowling";
            }
            // Positions outside 0 to 2 get no title.
            return null;
        }
    }
}
