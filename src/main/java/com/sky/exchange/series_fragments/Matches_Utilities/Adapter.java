/*
 * Binds match rows into RecyclerView items, each showing two teams with logos, a match_no and
 * venue line, a result or start time, and a date header. onCreateViewHolder inflates the row and
 * MyHoder looks up its views once; onBindViewHolder fills them from the Model at that position and
 * sets a click handler that opens one of two detail screens. The list is kept by reference, so
 * changes the caller makes need a RecyclerView notify call to show.
 */
package com.sky.exchange.series_fragments.Matches_Utilities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sky.exchange.R;
import com.sky.exchange.Recent_Details;
import com.sky.exchange.Upcoming_Details;
import com.sky.exchange.extras.ApiUrls;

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
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_matches,parent,false);
        return new MyHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        Model mylist = list.get(position);

            // Hide the date header when it repeats the previous row's date; the first row has no previous one
            holder.date.setVisibility(View.VISIBLE);
            // Visibility is reset to VISIBLE first because holders are recycled, and a GONE left
            // by an earlier row would otherwise stick. If either date is null, the header stays
            // visible.
            try {
                // At position 0 this throws, and the header stays visible.
                Model mylist2 = list.get(position - 1);
                if (mylist.date != null && mylist2.date != null) {
                    // String.matches reads the previous row's date as a regular expression that
                    // must cover the whole current date, so plain equal text hides the header.
                    if (mylist.date.matches(mylist2.date)) {
                        holder.date.setVisibility(View.GONE);
                    } else {
                        holder.date.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception ignored) {

            }

            try {
                // The logo id replaces every {id} in the Flags_IMG_2 template. A null id clears
                // the view so a recycled holder does not keep the last team's logo; any exception
                // is swallowed and leaves the view as it was.
                if (mylist.team_1_logo != null) {
                    Glide.with(context).load(ApiUrls.Flags_IMG_2.replace("{id}",mylist.team_1_logo)).into(holder.team_1_logo);
                } else {
                    Glide.with(context).clear(holder.team_1_logo);
                }
            }catch (Exception ignored){}

            try {
                if (mylist.team_2_logo != null) {
                    Glide.with(context).load(ApiUrls.Flags_IMG_2.replace("{id}",mylist.team_2_logo)).into(holder.team_2_logo);
                } else {
                    Glide.with(context).clear(holder.team_2_logo);
                }
            }catch (Exception ignored){}

            // An empty or missing result marks an upcoming match, so the bottom line shows its
            // start time instead.
            if (mylist.result == null || mylist.result.matches("")) {
                // matches("") is true only for the empty string, so a whitespace-only result still
                // counts as a result.
                holder.extra_bottom.setText(mylist.time);
            } else {
                holder.extra_bottom.setText(mylist.result);
            }

            holder.nickname_1.setText(mylist.nickname_1);
            holder.nickname_2.setText(mylist.nickname_2);
            // String concatenation turns a null match_no or venue into the text null.
            holder.extra_top.setText(mylist.match_no+" · "+mylist.venue);
            holder.date.setText(mylist.date);

            // A new listener is set on every bind, replacing the one from the previous row, and it
            // captures this row's Model.
            holder.match_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same empty-result rule applies here. Empty or missing opens Upcoming_Details with
                    // "id"; otherwise Recent_Details gets "id_match" and from = "recent". The two
                    // screens take the id under different keys.
                    if (mylist.result == null || mylist.result.matches(""))
                    {
                        Intent in = new Intent(context,Upcoming_Details.class);
                        in.putExtra("id",mylist.id);
                        // Starting an activity from a context that is not an Activity requires a
                        // new task.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(in);
                    }else {
                        Intent in = new Intent(context, Recent_Details.class);
                        in.putExtra("id_match", mylist.id);
                        in.putExtra("from","recent");
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(in);
                    }
                }
            });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views once per inflated layout; nickname_1 and nickname_2 come from the
     * team_1 and team_2 ids.
     */
    class MyHoder extends RecyclerView.ViewHolder {

        final TextView date;
        final TextView extra_top;
        final TextView extra_bottom;

        final TextView nickname_1;
        final TextView nickname_2;

        final RelativeLayout match_layout;
        final ImageView team_1_logo;
        final ImageView team_2_logo;

        private MyHoder(@NonNull View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date);
            extra_top = itemView.findViewById(R.id.extra_top);
            extra_bottom = itemView.findViewById(R.id.extra_bottom);
            nickname_1 = itemView.findViewById(R.id.team_1);
            nickname_2 = itemView.findViewById(R.id.team_2);
            match_layout = itemView.findViewById(R.id.match_layout);
            team_1_logo = itemView.findViewById(R.id.team_1_logo);
            team_2_logo = itemView.findViewById(R.id.team_2_logo);
        }
    }
}
