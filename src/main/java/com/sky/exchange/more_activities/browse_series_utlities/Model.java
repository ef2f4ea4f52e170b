/*
 * Plain holder for one series row, read field by field by the series Adapter.
 */
package com.sky.exchange.more_activities.browse_series_utlities;

public class Model {
    public String name;
    public String starting_time;
    public String ending_time;
    public String id;
}
