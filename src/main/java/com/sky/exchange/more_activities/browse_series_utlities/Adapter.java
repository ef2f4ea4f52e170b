/*
 * Feeds a RecyclerView with series rows built from Model items, each row showing the name, a
 * start–end date line and a month-and-year header. onCreateViewHolder inflates the row layout and
 * MyHoder caches its views. onBindViewHolder parses the row's starting_time and compares its month
 * with the previous item's, so only the first of consecutive same-month rows shows the header.
 * Rows must already be in start-date order for this grouping to come out right. Tapping a row
 * opens the Series activity with that row's name and id.
 */
package com.sky.exchange.more_activities.browse_series_utlities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sky.exchange.R;
import com.sky.exchange.Series;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder>{
    /**
     * The list is held by reference, not copied, so later changes to it show only after the
     * adapter is notified.
     */
    private final List<Model> list;
    private final Context context;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_more_series, parent, false);
        return new MyHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder hoder, int position) {

        final Model mylist = list.get(position);

        try {
            // Parsing uses the device default locale, so month abbreviations in starting_time must
            // be in that locale or a ParseException skips the header update.
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            Date date = formatter.parse(mylist.starting_time);
            // The label holds the full month name and the year, so the same month in different
            // years still gets its own header.
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy", Locale.getDefault());
            String month = monthFormat.format(date);

            // Hide the month header when the previous item falls in the same month
            hoder.month.setVisibility(View.VISIBLE);
            try {
                // For the first row get(-1) throws, and the header stays visible.
                Model pMylist = list.get(position - 1);
                SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                Date dateP = format.parse(pMylist.starting_time);
                SimpleDateFormat monthFormatP = new SimpleDateFormat("MMMM, yyyy", Locale.getDefault());
                String pMonth = monthFormatP.format(dateP);
                // If the label matches the previous row's, the month and year are the same, so the
                // header is hidden. The else branch is needed to undo a GONE left on a recycled
                // holder.
                if (month.matches(pMonth)){
                    hoder.month.setVisibility(View.GONE);
                }else {
                    hoder.month.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored){
            }

            hoder.month.setText(month);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        hoder.date.setText(mylist.starting_time + " - " + mylist.ending_time);
        hoder.series.setText(mylist.name);

        // Each bind attaches a new listener that replaces the old one, so the listener captures
        // the current row's Model.
        hoder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Series.class);
                intent.putExtra("name", mylist.name);
                intent.putExtra("id", mylist.id);
                // The context need not be an Activity, and starting an activity from a
                // non-Activity context requires the new-task flag.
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
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    class MyHoder extends RecyclerView.ViewHolder {
        final RelativeLayout main_layout;
        final TextView series;
        final TextView month;
        final TextView date;

        MyHoder(View view) {
            super(view);
            main_layout = view.findViewById(R.id.main_layout);
            series = view.findViewById(R.id.series);
            month = view.findViewById(R.id.month);
            date = view.findViewById(R.id.date);
        }
    }
}
