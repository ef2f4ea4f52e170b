/*
 * Binds a list of finished-match records to rows of the shared match layout in a RecyclerView.
 * onCreateViewHolder inflates a row, and MyHoder looks up its views once. onBindViewHolder fills
 * those views from the Model at that position, hides the date header when the item above has the
 * same date, and loads both team logos through Glide. It also wires two taps: the match row opens
 * Recent_Details with the match and series ids, and the series strip opens Series. The list and
 * context are kept by reference, so the caller owns the list and must notify the adapter after
 * changing it.
 */
package com.sky.exchange.matches_fragments.Recent_Utilities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sky.exchange.R;
import com.sky.exchange.Recent_Details;
import com.sky.exchange.Series;
import com.sky.exchange.extras.ApiUrls;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

/**
 * Only read, by get on each bind and size for the count; the adapter never changes it.
 */
private final List<Model> list;
/**
 * Used to inflate rows, drive Glide and start activities; each launch adds FLAG_ACTIVITY_NEW_TASK,
 * so a non-activity context can start them.
 */
private final Context context;



public Adapter(List<Model> list, Context context) {
    this.list = list;
    this.context = context;
}

@Override
public Adapter.MyHoder onCreateViewHolder(final ViewGroup parent, int viewType) {
    View layoutView = LayoutInflater.from(context).inflate(R.layout.list_match, parent, false);
    return new MyHoder(layoutView);

}

@Override
public void onBindViewHolder(final Adapter.MyHoder holder, int position) {
    final Model mylist = list.get(position);
    // A recycled view may still have its date hidden; show it unless the previous item has the same date.
    holder.date.setVisibility(View.VISIBLE);
    try {
        // At position 0 this asks for index -1, which throws; the empty catch then leaves the date
        // visible, so the first row always shows its header.
        Model myList2 = list.get(position - 1);
        // If either date is null, the visibility set above stays as it is.
        if (mylist.date != null && myList2.date != null) {
            if (mylist.date.matches(myList2.date)) {
                holder.date.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
            }

        }
    } catch (Exception e) {
    }
    try {
        // A null logo id starts no load, and the image view is cleared.
        if (mylist.team_1_logo != null)
            Glide.with(context).load(ApiUrls.Flags_IMG_2.replace("{id}", mylist.team_1_logo)).into(holder.team_1_logo);
        else
            Glide.with(context).clear(holder.team_1_logo);
    } catch (Exception e) {
    }
    try {
        if (mylist.team_2_logo != null)
            Glide.with(context).load(ApiUrls.Flags_IMG_2.replace("{id}", mylist.team_2_logo)).into(holder.team_2_logo);
        else
            Glide.with(context).clear(holder.team_2_logo);
    } catch (Exception e) {
    }

    holder.nickname_1.setText(mylist.nickname_1);
    holder.nickname_2.setText(mylist.nickname_2);
    // Built by string concatenation, so a null field shows as the text null; for example "3rd ODI"
    // and "Lord's" give "3rd ODI · Lord's".
    holder.extra_top.setText(mylist.match_no + " · " + mylist.venue);
    holder.extra_bottom.setText(mylist.result);
    holder.date.setText(mylist.date);
    holder.series.setText(mylist.series);

    // Listeners are set again on every bind and capture this bind's Model, so a recycled row opens
    // the match it currently shows.
    holder.match_layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(context, Recent_Details.class);
            intent.putExtra("id_match", mylist.id);
            intent.putExtra("id_series", mylist.series_id);
            intent.putExtra("from", "recent");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
    });

    holder.series_layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, Series.class);
            intent.putExtra("id", mylist.series_id);
            intent.putExtra("name", mylist.series);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
    });
}

@Override
public int getItemCount() {
    return list.size();
}

/**
 * Caches the row's views, found once when the row is inflated, so each bind avoids repeated
 * findViewById calls.
 */
class MyHoder extends RecyclerView.ViewHolder {
    final RelativeLayout match_layout;
    final TextView nickname_1;
    final TextView nickname_2;
    final TextView extra_top;
    final TextView extra_bottom;
    final TextView date;
    final TextView series;
    final LinearLayout series_layout;
    final ImageView team_1_logo;
    final ImageView team_2_logo;
    final FrameLayout ad_placeholder;


    private MyHoder(View itemView) {
        super(itemView);
        date = itemView.findViewById(R.id.date);
        series = itemView.findViewById(R.id.series);
        extra_top = itemView.findViewById(R.id.extra_top);
        extra_bottom = itemView.findViewById(R.id.extra_bottom);
        nickname_1 = itemView.findViewById(R.id.team_1);
        nickname_2 = itemView.findViewById(R.id.team_2);
        match_layout = itemView.findViewById(R.id.match_layout);
        series_layout = itemView.findViewById(R.id.series_layout);
        team_1_logo = itemView.findViewById(R.id.team_1_logo);
        team_2_logo = itemView.findViewById(R.id.team_2_logo);
        ad_placeholder = itemView.findViewById(R.id.ad_placeholder);
    }
}
}
