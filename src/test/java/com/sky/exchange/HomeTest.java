/*
 * Drives MainActivity against a seeded Featured node and checks what the featured cards, tabs and
 * button show. Each test writes match nodes with db and starts the activity. featured then waits
 * until the pager's adapter holds the expected number of cards, and card finds a card by its
 * team_1 text. Clicks are checked by reading the next started intent.
 */
package com.sky.exchange;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sky.exchange.more_activities.Browse_Series;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Jobs 1 and 2: the home screen and its featured live-match cards. */
public class HomeTest extends HostTest {

    /**
     * One live featured match, in the single-quoted JSON form that db accepts. Tests derive
     * variants with String.replace, for example swapping IND for ENG or replacing the trailing
     * date_time_not value with further fields.
     */
    static final String MATCH = "{'series':'Test Series','series_id':'7','match_no':'1st T20','nickname_1':'IND',"
            + "'nickname_2':'AUS','team_1_runs':'150','team_1_wickets':'3','team_1_overs':'18.2','team_2_runs':'0',"
            + "'team_2_wickets':'0','team_2_overs':'0','live':'yes','date_time':'Today 8 PM','date_time_not':'yes'}";

    /** Swipes the pager until the card of team_1 is built. */
    private static View card(ViewPager featured, String team_1) throws Exception {
        // Pages are only built near the current item. The loop therefore jumps to each position
        // without animation and lets the looper settle before searching the built children.
        for (int position = 0; position < featured.getAdapter().getCount(); position++) {
            featured.setCurrentItem(position, false);
            settle();
            for (int i = 0; i < featured.getChildCount(); i++) {
                View page = featured.getChildAt(i);
                if (text(page, R.id.team_1).equals(team_1)) return page;
            }
        }
        // Null when no card shows that team, and callers use the result directly.
        return null;
    }

    private static ViewPager featured(MainActivity activity, int cards) throws Exception {
        ViewPager featured = activity.findViewById(R.id.featured);
        // The listener replaces the adapter on each update, so waiting for a count equal to cards
        // means the snapshot holding every seeded match has arrived.
        waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getCount() == cards);
        return featured;
    }

    @Test
    public void homeShowsAFeaturedCardPerMatchTheTabsAndBrowseSeries() throws Exception {
        db("Featured/101", MATCH);
        db("Featured/102", MATCH.replace("IND", "ENG"));
        MainActivity activity = start(MainActivity.class);
        ViewPager featured = featured(activity, 2);
        assertNotNull(card(featured, "ENG"));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Upcoming", tabs.getTabAt(0).getText().toString());
        assertEquals("Recent", tabs.getTabAt(1).getText().toString());
        assertEquals("News", tabs.getTabAt(2).getText().toString());

        activity.findViewById(R.id.browse_series).performClick();
        // Checks only the class named in the started intent, so Browse_Series itself is never
        // created here.
        assertEquals(Browse_Series.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tappingAFeaturedCardOpensItsLiveLine() throws Exception {
        db("Featured/101", MATCH);
        ViewPager featured = featured(start(MainActivity.class), 1);
        card(featured, "IND").findViewById(R.id.rlMatch).performClick();

        Intent intent = nextStarted();
        assertEquals(Live_Line.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("id_series"));
        // The node key 101 becomes the id_match extra, and id_series comes from the series_id
        // field 7.
        assertEquals("101", intent.getStringExtra("id_match"));
        assertEquals("IND vs AUS", intent.getStringExtra("title"));
        assertEquals("live_line", intent.getStringExtra("from"));
    }

    @Test
    public void cardTrimsAMarkedScoreAndPicksItsBottomLine() throws Exception {
        // The first card's runs carry HTML markup in front of 150, yet the test expects its score
        // to read 150/3. The second card picks extra_text for its bottom line, and the third picks
        // target and is not live.
        db("Featured/1", MATCH.replace("'150'", "'<font color=red>&#9679;</font>150'"));
        db("Featured/2", MATCH.replace("IND", "ENG").replace("'yes'}", "'no','extra_or_target':'extra','extra_text':'ENG chose to bat'}"));
        db("Featured/3", MATCH.replace("IND", "SA").replace("'live':'yes'", "'live':'no'")
                .replace("'yes'}", "'no','extra_or_target':'target','target':'Target 151'}"));
        ViewPager featured = featured(start(MainActivity.class), 3);

        View marked = card(featured, "IND");
        assertEquals("150/3", text(marked, R.id.team_1_score));
        assertEquals("18.2 Overs", text(marked, R.id.team_1_overs));
        // With date_time_not left as yes, the test expects the bottom line to show date_time.
        assertEquals("Today 8 PM", text(marked, R.id.extra_bottom));
        assertEquals(View.VISIBLE, marked.findViewById(R.id.live).getVisibility());
        assertEquals("ENG chose to bat", text(card(featured, "ENG"), R.id.extra_bottom));
        View target = card(featured, "SA");
        assertEquals("Target 151", text(target, R.id.extra_bottom));
        assertEquals(View.INVISIBLE, target.findViewById(R.id.live).getVisibility());
    }

    @Test
    public void cardsFollowChangesToFeatured() throws Exception {
        db("Featured/101", MATCH);
        MainActivity activity = start(MainActivity.class);
        featured(activity, 1);
        // Writes one child of an existing match, which makes the Featured listener fire again. The
        // rebuilt card must then show 175 with the unchanged 3 wickets.
        db("Featured/101/team_1_runs", "'175'");
        ViewPager featured = activity.findViewById(R.id.featured);
        waitFor(() -> featured.getChildCount() > 0 && text(featured.getChildAt(0), R.id.team_1_score).equals("175/3"));
    }
}
