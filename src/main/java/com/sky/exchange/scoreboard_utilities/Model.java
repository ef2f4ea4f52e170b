/*
 * Holds one innings card for the scoreboard adapter: header and extras texts, plus 11-slot arrays
 * for wickets, batsmen and bowlers, all kept as strings.
 */
package com.sky.exchange.scoreboard_utilities;

public class Model {


    public String team_name, team_score, t,
            b, nb, lb, p, total, ytb, ytb_label;


    public final String[] fow_name = new String[11],
            fow_score = new String[11],
            fow_over = new String[11],
            fow_id = new String[11],
            bowler_id = new String[11],
            bowler_name = new String[11],
            bowler_overs = new String[11],
            bowler_runs = new String[11],
            bowler_wicket = new String[11],
            bowler_maiden = new String[11],
            batsmen_id = new String[11],
            batsmen_name = new String[11],
            batsmen_runs = new String[11],
            batsmen_balls = new String[11],
            batsmen_fours = new String[11],
            batsmen_sixes = new String[11],
            batsmen_out_or_not = new String[11];


    /**
     * Each limit counts the filled leading slots; the adapter reads indices 0 to limit - 1.
     */
    public int fow_limit, bowler_limit, batsmen_limit;
    public boolean toggle = false;
}
