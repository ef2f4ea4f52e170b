/*
 * Binds point-table rows into RecyclerView items: a team name, five integer columns, an nrr string
 * and a group header. MyHoder caches each row's views, and onBindViewHolder fills them from the
 * Model at that position. A header shows only on a row whose hasGroup is set and whose group_name
 * differs from the row above. Rows of one group must therefore be adjacent in the list for each
 * group to get a single header.
 */
package com.sky.exchange.series_fragments.Point_Table_Utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sky.exchange.R;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {


    private final List<Model> list;
    private final Context context;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_point_table,parent,false);
        return new MyHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        Model mylist = list.get(position);

        // Show the group header only on the first row of each group
        try {
            // Example: three rows with hasGroup set and group_name A, A, B show headers on the
            // first and third rows only. A row without hasGroup always hides the header, which
            // also resets a recycled holder.
            if (mylist.hasGroup) {
                // The text and visibility are set before the lookup below. At position 0, where
                // get(-1) throws, the row still shows its group name.
                holder.group_name.setText(mylist.group_name);
                holder.group_name.setVisibility(View.VISIBLE);

                Model myList2 = list.get(position - 1);
                // Only the previous row's name is compared, not its hasGroup. A null previous
                // group_name throws here, and the catch leaves the header visible.
                if (myList2.group_name.equals(mylist.group_name)) {
                    holder.group_name.setVisibility(View.GONE);
                } else {
                    holder.group_name.setVisibility(View.VISIBLE);
                }

            } else {
                holder.group_name.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {

        }

        holder.team.setText(mylist.team);
        // Ints go through String.valueOf because TextView.setText(int) would look the number up as
        // a string resource id.
        holder.p.setText(String.valueOf(mylist.p));
        holder.w.setText(String.valueOf(mylist.w));
        holder.l.setText(String.valueOf(mylist.l));
        holder.nr.setText(String.valueOf(mylist.nr));
        holder.pts.setText(String.valueOf(mylist.pts));
        holder.nrr.setText(mylist.nrr);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHoder extends RecyclerView.ViewHolder {

        final TextView team;
        final TextView p;
        final TextView w;
        final TextView l;
        final TextView nr;
        final TextView pts;
        final TextView nrr;
        final TextView group_name;


        private MyHoder(@NonNull View itemView) {
            super(itemView);

            team = itemView.findViewById(R.id.team);
            p = itemView.findViewById(R.id.p);
            w = itemView.findViewById(R.id.w);
            l = itemView.findViewById(R.id.l);
            nr = itemView.findViewById(R.id.nr);
            pts = itemView.findViewById(R.id.pts);
            nrr = itemView.findViewById(R.id.nrr);
            group_name = itemView.findViewById(R.id.group_name);
        }
    }
}
