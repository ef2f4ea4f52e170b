/*
 * Plain data for one match card, all Strings; scores may hold HTML, while live, date_time_not and
 * extra_or_target act as word flags.
 */
package com.sky.exchange.featured_utilities;

public class Model {

    public String series;
    public String series_id;
    public String match_id;
    public String match_no;

    public String team_1_overs;
    public String team_1_score;
    public String team_1_logo;

    public String team_2_overs;
    public String team_2_score;
    public String team_2_logo;

    public String extra_text;
    public String target;
    public String date_time;
    public String live;

    public String nickname_1;
    public String nickname_2;

    public String date_time_not;
    public String extra_or_target;
}
