/*
 * Checks the player profile screen against one prepared stats answer for player 1001. Each test
 * starts the Players activity with intent extras and finds each tab's view through the fragment
 * manager. It then polls until that tab's content layout or sorry layout becomes visible, because
 * the tabs fill in after loading. The prepared profile fills every career figure with its own key
 * name, so each cell's expected text is that key. BORN puts the birth date on 1 January exactly 30
 * years before the current year, which keeps the age text fixed.
 */
package com.sky.exchange;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.sky.exchange.players_fragments.Batting;
import com.sky.exchange.players_fragments.Bowling;
import com.sky.exchange.players_fragments.Info;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** Job 19: a player's profile with the career tables. */
public class PlayersTest extends HostTest {

    /**
     * The id 1001 at the end matches the player_id extra that the tests pass to the activity.
     */
    private static final String URL = API + "cricbuzz-android/stats/player/1001";

    /**
     * Gives the view of the first attached fragment of the given type, or fails the test when no
     * such tab fragment exists yet after start.
     */
    private static View tab(Players activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type);
    }

    /**
     * Each key adds a leading comma, and substring(1) drops the first one, so figures("a", "b")
     * gives {'a':'a','b':'b'}; it needs at least one key, since substring(1) of an empty builder
     * throws.
     */
    private static String figures(String... keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) out.append(",'").append(key).append("':'").append(key).append("'");
        return "{" + out.substring(1) + "}";
    }

    /**
     * The ODI copy replaces 'highest' with 'top', so that format lacks exactly one of the 16
     * batting figures.
     */
    private static final String BATTING = figures("matches", "innings", "runs", "balls", "highest", "avg", "sr", "no", "4s",
            "6s", "0s", "50s", "100s", "200s", "300s", "400s");
    private static final String BOWLING = figures("matches", "innings", "runs", "balls", "maidens", "wickets", "avg", "eco",
            "sr", "bbi", "bbm", "4w", "5w", "10w");

    /**
     * With the birth date on 1 January, the age works out to 30 on any day of the current year, as
     * the born text expects.
     */
    private static final int BORN = Calendar.getInstance().get(Calendar.YEAR) - 30;

    /**
     * Gives test and ODI batting but only T20 bowling, so the other formats have no data. The bio
     * names a service that the screen is expected to show as the app's own name.
     */
    private void profile() throws Exception {
        int born = BORN;
        api(URL, "{'info':{'name':'Arjun Mehta','nationality':'India','DoB':'" + born + "-01-01','birth_place':'Pune',"
                + "'role':'Batsman','style':{'bat':'Right-handed','bowl':'Offbreak'},'teams':['India','Pune']},"
                + "'bio':'Plays for Cricbuzz.','batting':{'stats':{'test':" + BATTING + ",'odi':" + BATTING.replace("'highest'", "'top'")
                + "}},'bowling':{'stats':{'t20':" + BOWLING + "}}}");
    }

    @Test
    public void profileShowsTheNameInfoAndCareerTables() throws Exception {
        int born = BORN;
        profile();
        // The name extra fills the header immediately, while the rest waits on the stats answer.
        Players activity = start(Players.class, "player_id", "1001", "name", "Arjun Mehta");
        assertEquals("Arjun Mehta", text(activity.findViewById(R.id.header), R.id.name2));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Info", tabs.getTabAt(0).getText().toString());
        assertEquals("Batting", tabs.getTabAt(1).getText().toString());
        assertEquals("Bowling", tabs.getTabAt(2).getText().toString());

        View info = tab(activity, Info.class);
        waitFor(() -> info.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals("India", text(info, R.id.team));
        // The expected text is the month name, the two-digit day and the year, followed by the age
        // in brackets.
        assertEquals("January, 01 " + born + " (30 years)", text(info, R.id.born));
        // The teams array is expected to be joined with a comma and a space.
        assertEquals("India, Pune", text(info, R.id.teams));
        assertEquals("Plays for " + activity.getString(R.string.app_name) + ".", text(info, R.id.bio));

        View batting = tab(activity, Batting.class);
        waitFor(() -> batting.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals("highest", text(batting, R.id.test_highest));
        // The '0s' figure is expected in the ducks cell.
        assertEquals("0s", text(batting, R.id.test_ducks));
        // a format with a missing figure shows dashes throughout, like a missing format
        assertEquals("-", text(batting, R.id.odi_matches));
        // The IPL format is absent from the answer entirely, so its cells also show a dash.
        assertEquals("-", text(batting, R.id.ipl_runs));

        View bowling = tab(activity, Bowling.class);
        waitFor(() -> bowling.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals("eco", text(bowling, R.id.t20_eco));
        assertEquals("10w", text(bowling, R.id.t20_10w));
        // Bowling has no Test figures, so the cell shows a dash.
        assertEquals("-", text(bowling, R.id.test_wickets));
    }

    @Test
    public void aProfileWithoutAPlayerIdOrClosedAtOnceDoesNotCrash() throws Exception {
        // Without a player_id extra, both career tabs are expected to end on their sorry views
        // rather than crash.
        Players activity = start(Players.class, "name", "Arjun Mehta");
        View batting = tab(activity, Batting.class);
        View bowling = tab(activity, Bowling.class);
        waitFor(() -> batting.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE
                && bowling.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);

        // the answer comes in after the screen has closed
        profile();
        // This second screen has a player id and an answer to load, but it is destroyed while the
        // load may still be in flight.
        ActivityController<Players> closed = Robolectric.buildActivity(Players.class,
                new Intent(activity, Players.class).putExtra("player_id", "1001")).setup();
        // The half-second pause gives the request time to start before the activity is torn down.
        Thread.sleep(500);
        closed.pause().stop().destroy();
        // Lets the late answer arrive against the destroyed activity; the test passes if nothing
        // throws.
        settle();
    }

    @Test
    public void careerTablesShowTheSorryViewWithoutFigures() throws Exception {
        // The answer holds only an empty info object, so there are no batting or bowling figures.
        api(URL, "{'info':{}}");
        Players activity = start(Players.class, "player_id", "1001", "name", "Arjun Mehta");
        View batting = tab(activity, Batting.class);
        View bowling = tab(activity, Bowling.class);
        waitFor(() -> batting.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE
                && bowling.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        // The figures layout must be hidden, not only covered by the sorry view.
        assertEquals(View.GONE, batting.findViewById(R.id.layout).getVisibility());
    }
}
