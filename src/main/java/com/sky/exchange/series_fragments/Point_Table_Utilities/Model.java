/*
 * One point-table row: counts are ints, nrr is shown as given, hasGroup enables the group header.
 */
package com.sky.exchange.series_fragments.Point_Table_Utilities;

public class Model {
    public boolean hasGroup;
    public String group_name;
    public String team;
    public int p;
    public int w;
    public int l;
    public int nr;
    public int pts;
    public String nrr;
}
