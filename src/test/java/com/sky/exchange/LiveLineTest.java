/*
 * Drives Live_Line and its Live_Line_Fragment against a seeded Featured/101 node, then edits
 * single children and checks that the fragment follows. liveLine seeds the node and starts the
 * activity with the extras a featured card sends. fragment finds the live line fragment among
 * those the pager attached and waits for its first render. Tests cover chase arithmetic, locale
 * formatting, visibility flags, odds and sessions read from either the match node or the sV1
 * nodes, the last six balls strip, the banner, and listener removal on destroy.
 */
package com.sky.exchange;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sky.exchange.live_line_fragments.Live_Line_Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 6: the live line screen, its score, odds, sessions, last six balls and banner. */
public class LiveLineTest extends HostTest {

    /** IND made 185 in 20; AUS, on strike, have 126/3 after 14.3 overs chasing 186. */
    static final String MATCH = "{'nickname_1':'IND','nickname_2':'AUS','team_1_runs':'<font color=red>&#9679;</font>185',"
            + "'team_1_wickets':'2','team_1_overs':'20.0','team_2_runs':'126','team_2_wickets':'3','team_2_overs':'14.3',"
            + "'team_strike':'team_2','target':'186','total_overs':'20','live':'yes','live_line':'4','partnership':'45(30)',"
            + "'last_wicket':'Carter 54(35)','story_board':'AUS need 60','power_play':'yes','batsmen_strike':'player_2',"
            + "'batsmen_1_name':'Walsh','batsmen_1_runs':'30','batsmen_1_balls':'24','batsmen_1_4s':'2','batsmen_1_6s':'1',"
            + "'batsmen_2_name':'Doyle','batsmen_2_runs':'0','batsmen_2_balls':'0','batsmen_2_4s':'0','batsmen_2_6s':'0',"
            + "'bowler_name':'Rao','favorite':'IND','favorite_2':'AUS','rate_1':'42','rate_2':'44','rate_2_1':'75',"
            + "'rate_2_2':'78','rate_3_1':'5','rate_3_2':'7','session_1':'158','session_2':'160','open':'150','min':'140',"
            + "'max':'175','ballx':'90','session_overs':'15 Over','l6b':['1','0','4','W','2','6']}";

    static Live_Line liveLine(String match) throws Exception {
        db("Featured/101", match);
        // These are the extras the featured card sends, so the fragment reads match 101 and the
        // header gets the title.
        return start(Live_Line.class, "id_series", "2001", "id_match", "101", "title", "IND vs AUS", "from", "live_line");
    }

    static View fragment(Live_Line activity) throws Exception {
        // FragmentPagerAdapter adds its pages to this manager, so the fragment is found by type in
        // its list.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Live_Line_Fragment) {
                View view = fragment.getView();
                // The scroll view turning visible and team_1_name getting text together mark that
                // the first snapshot is bound; settle then lets later answers arrive before the
                // test reads the view.
                waitFor(() -> view.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE
                        && !text(view, R.id.team_1_name).isEmpty());
                settle();
                return view;
            }
        }
        throw new AssertionError("no live line fragment");
    }

    private static int shown(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    private static int drawable(Drawable drawable) {
        // Reads the resource a drawable was inflated from, so tests compare backgrounds by
        // resource id, not by object.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void liveLineShowsTheTitleAndItsThreeTabs() throws Exception {
        Live_Line activity = liveLine(MATCH);
        View header = activity.findViewById(R.id.header);
        // The test expects the header's first line to be empty and the title to fill the second.
        assertEquals("", text(header, R.id.name1));
        assertEquals("IND vs AUS", text(header, R.id.name2));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Live Line", tabs.getTabAt(0).getText().toString());
        assertEquals("Scorecard", tabs.getTabAt(1).getText().toString());
        assertEquals("Info", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void liveScoreShowsTheMatchNodeAndFollowsIt() throws Exception {
        Live_Line activity = liveLine(MATCH);
        View view = fragment(activity);
        assertEquals("IND", text(view, R.id.team_1_name));
        // The markup in front of 185 in team_1_runs must not reach the score, which reads 185/2.
        assertEquals("185/2", text(view, R.id.team_1_score));
        assertEquals("(14.3 Overs)", text(view, R.id.team_2_overs));
        assertEquals("126/3", text(view, R.id.team_2_score));
        assertEquals("4", text(view, R.id.live_line));
        // 126 runs in 87 balls; 60 needed from the 33 balls left of 20 overs
        assertEquals("8.69", text(view, R.id.crr));
        // Both rates use runs per ball times six: 126 / 87 * 6 = 8.689 shows as 8.69, and 60 / 33
        // * 6 = 10.909 shows as 10.91.
        assertEquals("10.91", text(view, R.id.rrr));
        // Balls left are 120 minus 14 * 6 + 3 = 87, which is 33; runs are the target 186 minus
        // 126, which is 60.
        assertEquals("NEED:33 balls    RUNS:60", text(view, R.id.needed_runs_balls));
        assertEquals("45(30)", text(view, R.id.tvPartnership));
        // The three trailing spaces are part of the expected last wicket text.
        assertEquals("Carter 54(35)   ", text(view, R.id.last_wicket));
        assertEquals("AUS need 60", text(view, R.id.story_board));
        // power_play yes gives the pp cloud background; the flags test expects the plain cloud
        // once it is no.
        assertEquals(R.drawable.ic_cloud_pp, drawable(view.findViewById(R.id.power_play).getBackground()));
        assertEquals(View.VISIBLE, shown(view, R.id.live));
        // player_2 is on strike, so Doyle leads; 0 off 0 shows 0.0
        assertEquals("Doyle", text(view, R.id.batsman_1));
        assertEquals("0.0", text(view, R.id.batsman_1_sr));
        assertEquals("Walsh", text(view, R.id.batsman_2));
        // 30 runs off 24 balls is 30 * 100 / 24 = 125.00.
        assertEquals("125.00", text(view, R.id.batsman_2_sr));
        assertEquals("Rao", text(view, R.id.bowler_name));

        db("Featured/101/team_2_runs", "'130'");
        waitFor(() -> text(view, R.id.team_2_score).equals("130/3"));
        // The same child write moves the needed runs from 60 to 186 - 130 = 56, while the balls
        // stay at 33.
        assertEquals("NEED:33 balls    RUNS:56", text(view, R.id.needed_runs_balls));
    }

    @Test
    public void chaseFiguresInALocaleWithADecimalComma() throws Exception {
        Locale locale = Locale.getDefault();
        // German formatting uses a decimal comma, so the required rate must read 10,91. The
        // finally block restores the default locale so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            View view = fragment(liveLine(MATCH));
            assertEquals("NEED:33 balls    RUNS:60", text(view, R.id.needed_runs_balls));
            assertEquals("10,91", text(view, R.id.rrr));
            assertEquals(View.VISIBLE, shown(view, R.id.rrr));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void liveLineTextWithARegexCharacterIsComparedAsText() throws Exception {
        View view = fragment(liveLine(MATCH));
        // A leading plus is a regex quantifier; the test expects +1 to be shown and the later
        // change back to 4 to reach the screen too.
        db("Featured/101/live_line", "'+1'");
        waitFor(() -> text(view, R.id.live_line).equals("+1"));
        db("Featured/101/live_line", "'4'");
        waitFor(() -> text(view, R.id.live_line).equals("4"));
    }

    @Test
    public void aClosedScreenStopsFollowingTheDatabase() throws Exception {
        db("Featured/101", MATCH);
        // Only id_match is set, so the title is null and the header is given null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Live_Line.class).putExtra("id_match", "101");
        ActivityController<Live_Line> screen = Robolectric.buildActivity(Live_Line.class, intent).setup();
        View view = fragment(screen.get());
        // Pausing, stopping and destroying the activity must remove the fragment's database
        // listeners, and the two writes below check that.
        screen.pause().stop().destroy();
        // the banner listener would need the detached fragment's resources
        db("Ads/se", "{'main_media':''}");
        db("Featured/101/team_2_runs", "'130'");
        settle();
        // The view kept from before still shows 126/3, so the score listener no longer writes to
        // it.
        assertEquals("126/3", text(view, R.id.team_2_score));
    }

    @Test
    public void scoreRulesForWholeOversAReachedTargetAndAnEmptyInnings() throws Exception {
        // a whole over leaves 8 overs, 48 balls; reaching the target blanks the NEED line
        View view = fragment(liveLine(MATCH.replace("'14.3'", "'12'")));
        assertEquals("NEED:48 balls    RUNS:60", text(view, R.id.needed_runs_balls));
        // 126 runs in 72 balls is 126 / 72 * 6 = 10.50.
        assertEquals("10.50", text(view, R.id.crr));
        db("Featured/101/team_2_runs", "'186'");
        // team_2_runs equal to the target of 186 leaves nothing needed, and the NEED text is then
        // empty.
        waitFor(() -> text(view, R.id.needed_runs_balls).isEmpty());

        // no ball bowled: the NaN rate hides CRR and its label
        db("Featured/101", MATCH.replace("'126'", "'0'").replace("'14.3'", "'0'"));
        waitFor(() -> shown(view, R.id.crr) == View.INVISIBLE);
        assertEquals(View.INVISIBLE, shown(view, R.id.crr_txt));
    }

    @Test
    public void visibilityFlagsOfTheMatchNode() throws Exception {
        View view = fragment(liveLine(MATCH));
        // In the seeded node the single odds row shows and the three-row odds layout is gone.
        assertEquals(View.VISIBLE, shown(view, R.id.odds_0_layout));
        assertEquals(View.GONE, shown(view, R.id.odds_layout));
        assertEquals(View.VISIBLE, shown(view, R.id.session_layout));
        assertEquals(View.VISIBLE, shown(view, R.id.l6b_layout));

        // The new node turns live off, sets extra_rate and every hide flag, and switches
        // power_play to no. It also empties last_wicket and story_board and drops partnership, so
        // each assertion below follows from one field.
        db("Featured/101", MATCH.replace("'live':'yes'", "'live':'no','extra_rate':'yes','session_hide':'yes',"
                + "'needed_runs_balls_hide':'yes','l6b_hide':'yes'").replace("'yes','batsmen_strike'", "'no','batsmen_strike'")
                .replace("'Carter 54(35)'", "''").replace("'AUS need 60'", "''").replace("'partnership':'45(30)',", ""));
        // extra_rate swaps the one-row odds for the three-row layout.
        waitFor(() -> shown(view, R.id.odds_0_layout) == View.GONE);
        assertEquals(View.VISIBLE, shown(view, R.id.odds_layout));
        assertEquals(View.VISIBLE, shown(view, R.id.odds_2_layout));
        assertEquals(View.VISIBLE, shown(view, R.id.odds_3_layout));
        assertEquals(View.GONE, shown(view, R.id.session_layout));
        assertEquals(View.GONE, shown(view, R.id.llMatch3));
        // The NEED line and the strip, hidden by their own flags, become INVISIBLE and keep their
        // space. session_hide and the empty or missing texts give GONE instead.
        assertEquals(View.INVISIBLE, shown(view, R.id.needed_runs_balls));
        assertEquals(View.INVISIBLE, shown(view, R.id.l6b_layout));
        assertEquals(View.INVISIBLE, shown(view, R.id.live));
        assertEquals(View.GONE, shown(view, R.id.Partnership));
        assertEquals(View.GONE, shown(view, R.id.last_wicket));
        assertEquals(View.GONE, shown(view, R.id.story_board_layout));
        assertEquals(R.drawable.ic_cloud, drawable(view.findViewById(R.id.power_play).getBackground()));
    }

    @Test
    public void oddsAndSessionsFromTheMatchNode() throws Exception {
        View view = fragment(liveLine(MATCH));
        assertEquals("IND", text(view, R.id.favorite_0));
        assertEquals("42", text(view, R.id.rate_01));
        assertEquals("44", text(view, R.id.rate_02));
        assertEquals("78", text(view, R.id.rate_2_2));
        assertEquals("158", text(view, R.id.session_1));
        // Session bounds are shown with their labels, so open 150 reads OPEN : 150.
        assertEquals("OPEN : 150", text(view, R.id.open));
        assertEquals("MAX : 175", text(view, R.id.max));
        // Only the number from session_overs is shown: 15 from 15 Over.
        assertEquals("15", text(view, R.id.session_overs));
        // 160 for the session with 126 scored, 90 balls with 87 bowled
        db("Featured/101/ballx", "'90'");
        // 90 - 87 = 3 balls and 160 - 126 = 34 runs fill the runs-and-balls line.
        waitFor(() -> text(view, R.id.runxball_ball).equals("3"));
        assertEquals("34", text(view, R.id.runxball_run));
        // Non-zero session values keep the suspended label gone.
        assertEquals(View.GONE, shown(view, R.id.rate_suspended));

        db("Featured/101/session_2", "'100'");
        // session_2 of 100 is below the 126 already scored, and the test expects 0 runs, not a
        // negative number.
        waitFor(() -> text(view, R.id.runxball_run).equals("0"));
        db("Featured/101", MATCH.replace("'158'", "'0'").replace("'160'", "'0'"));
        // Both session values at 0 make the session show as suspended.
        waitFor(() -> shown(view, R.id.rate_suspended) == View.VISIBLE);
    }

    @Test
    public void oddsAndSessionsFromTheMamaNodesWhenTheMatchAsks() throws Exception {
        // sV1/m7/p0 holds the rates, session values and bounds, and sV1/m7/p2 holds the
        // favourites; the match node points here through mamaID m7.
        db("sV1/m7/p0", "{'r':'52','r2':'54','rT':'80','rT2':'82','rD':'9','rD2':'11','sn':'0','sn2':'0','s_o':'1','s_mi':'2','s_mx':'3'}");
        db("sV1/m7/p2", "{'rt':'AUS','rt2':'IND'}");
        db("Links", "{'on':'1'}");
        // aghauFrom and aghauFrom_Session set to mama, with mamaID m7, make odds and sessions come
        // from the sV1/m7 nodes.
        View view = fragment(liveLine(MATCH.replace("'live':", "'aghauFrom':'mama','aghauFrom_Session':'mama','mamaID':'m7','live':")));
        waitFor(() -> text(view, R.id.rate_1).equals("52"));
        assertEquals("54", text(view, R.id.rate_02));
        assertEquals("80", text(view, R.id.rate_2_1));
        assertEquals("11", text(view, R.id.rate_3_2));
        // The favourites come from p2: rt is AUS and rt2 is IND.
        assertEquals("AUS", text(view, R.id.favorite));
        assertEquals("IND", text(view, R.id.favorite_2));
        waitFor(() -> text(view, R.id.min).equals("MIN : 2"));
        // sn and sn2 are both 0, so the session shows as suspended, as with the match node.
        assertEquals(View.VISIBLE, shown(view, R.id.rate_suspended));

        db("sV1/m7/p0/sn", "'140'");
        db("sV1/m7/p0/sn2", "'142'");
        waitFor(() -> text(view, R.id.session_2).equals("142"));
        // 142 - 126 = 16 runs to the second session value.
        assertEquals("16", text(view, R.id.runxball_run));
        assertEquals(View.GONE, shown(view, R.id.rate_suspended));

        // back to the match node: the mama nodes no longer write the odds
        db("Featured/101/aghauFrom", "'match'");
        waitFor(() -> text(view, R.id.rate_1).equals("42"));
        db("sV1/m7/p0/r", "'60'");
        settle();
        // settle, not waitFor, because the point is that the value 60 never appears.
        assertEquals("42", text(view, R.id.rate_1));
    }

    @Test
    public void lastSixBallsAndTheBanner() throws Exception {
        // The banner node has an image and a click link; the test expects the image view to show
        // ic_banner_1 and a click to open the link.
        db("Ads/se", "{'main_media':'','image_ad_2':'http://ads/1.png','image_ad_2_click':'http://ads/offer'}");
        View view = fragment(liveLine(MATCH));
        RecyclerView l6b = view.findViewById(R.id.recycler_l6b);
        // Waits for an adapter holding all six values of l6b.
        waitFor(() -> l6b.getAdapter() != null && l6b.getAdapter().getItemCount() == 6);
        // the last child sits at the anchored end of the strip
        assertEquals("1", text(l6b.findViewHolderForAdapterPosition(5).itemView, R.id.value));
        // Adapter position 0 holds the last ball, 6, and position 5 the first, 1, so the strip
        // shows l6b in reverse order.
        assertEquals("6", text(l6b.findViewHolderForAdapterPosition(0).itemView, R.id.value));

        android.widget.ImageView ad = view.findViewById(R.id.ad3);
        waitFor(() -> ad.getDrawable() != null);
        // The expected drawable is the ic_banner_1 resource.
        assertEquals(R.drawable.ic_banner_1, drawable(ad.getDrawable()));
        ad.performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // A click starts an ACTION_VIEW intent whose data is the image_ad_2_click value.
        assertEquals("http://ads/offer", open.getDataString());
    }
}
