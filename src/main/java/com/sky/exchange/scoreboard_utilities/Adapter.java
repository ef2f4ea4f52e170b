/*
 * Binds a list of Model innings cards to a RecyclerView, one card per item. Each bind fills the
 * header texts and a styled extras line, then rebuilds three child lists (fall of wickets, batting
 * and bowling) by inflating one row per filled slot up to that item's limit. Strike rate and
 * economy are computed from the string figures at bind time. The toggle flag in each Model holds
 * whether its details block is expanded; the adapter sets it once for the first bound item, and a
 * click on the card's toggle area flips it.
 */
package com.sky.exchange.scoreboard_utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sky.exchange.R;

import java.util.List;
import java.util.Locale;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {


    /**
     * The adapter never adds or removes items, but it does write each item's toggle flag.
     */
    private final List<Model> list;
    private final Context context;

    /**
     * Cleared on the first bind of this adapter, so the position-based default applies to a single
     * item only.
     */
    private boolean firstTime = true;

    /**
     * Kept as a field so inflate receives a null root; each row is then added to its list layout
     * by hand.
     */
    private final ViewGroup nullParent = null;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Attach is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.recycler_scoreboard, parent, false);
        return new MyHoder(view);
    }

    @Override
    public void onBindViewHolder(final MyHoder holder, int pos) {
        final Model mylist = list.get(pos);

        holder.team_name.setText(mylist.team_name);

        holder.team_score.setText(mylist.team_score);

        holder.total.setText(mylist.total);

        holder.ytb.setText(mylist.ytb);

        holder.batting_or_not.setText(mylist.ytb_label);

        // Example: t "12", b "4", lb "2", nb "3", p "0" give "12  b 4, lb 2, nb 3, p 0", and the
        // two spans below cover only "12".
        String text = mylist.t + "  b " + mylist.b + ", lb " +
                mylist.lb + ", nb " + mylist.nb + ", p " + mylist.p;

        Spannable txt = new SpannableString(text);

        txt.setSpan(new ForegroundColorSpan(Color.WHITE), 0, mylist.t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.setSpan(new StyleSpan(Typeface.BOLD), 0, mylist.t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.extras.setText(txt, TextView.BufferType.SPANNABLE);

        // Only the first bound item sets its state from its position: expanded if it is the last
        // item, collapsed otherwise. After that, only the toggle click changes it.
        if (firstTime) {
            firstTime = false;
            if (list.size() - 1 == pos) {
                mylist.toggle = true;
                holder.data_layout.setVisibility(View.VISIBLE);

            } else {
                mylist.toggle = false;
                holder.data_layout.setVisibility(View.GONE);
            }
        }
        // A holder may come from another card, so each bind shows this item's own state.
        holder.data_layout.setVisibility(mylist.toggle ? View.VISIBLE : View.GONE);


        // A new listener replaces the old one on each bind, so a recycled holder toggles the item
        // it now shows; a click flips the Model flag and the visibility together.
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mylist.toggle) {
                    mylist.toggle = false;
                    holder.data_layout.setVisibility(View.GONE);
                } else {
                    mylist.toggle = true;
                    holder.data_layout.setVisibility(View.VISIBLE);
                }
            }
        });


        try {
            // Clears rows left from the item this holder showed before; without it rows would pile
            // up on each rebind. Any exception, such as a limit above the 11 array slots, stops
            // this list where it failed, keeps rows already added, and lets the later lists still
            // run.
            holder.fow_layout.removeAllViewsInLayout();
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < mylist.fow_limit; i++) {
                View addView = inflater.inflate(R.layout.recycler_fow, nullParent, false);

                TextView name = addView.findViewById(R.id.name);
                TextView score = addView.findViewById(R.id.score);
                TextView over = addView.findViewById(R.id.over);

                name.setText(mylist.fow_name[i]);
                score.setText(mylist.fow_score[i]);
                over.setText(mylist.fow_over[i]);

                holder.fow_layout.addView(addView);

            }

        } catch (Exception e) {
        }

        try {
            // Same clear-then-fill pattern as the wickets list; a failure here stops only the
            // batting rows.
            holder.batsmen_layout.removeAllViewsInLayout();
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            for (int i = 0; i < mylist.batsmen_limit; i++) {

                View addView = inflater.inflate(R.layout.recycler_batting, nullParent, false);

                TextView name = addView.findViewById(R.id.batsman_name);
                TextView runs = addView.findViewById(R.id.batsman_run);
                TextView bowl = addView.findViewById(R.id.batsman_bowl);
                TextView fours = addView.findViewById(R.id.batsman_4s);
                TextView sixes = addView.findViewById(R.id.batsman_6s);
                TextView SR = addView.findViewById(R.id.batsman_sr);
                TextView out_or_not = addView.findViewById(R.id.out_or_not);

                name.setText(mylist.batsmen_name[i]);
                runs.setText(mylist.batsmen_runs[i]);
                bowl.setText(mylist.batsmen_balls[i]);
                fours.setText(mylist.batsmen_fours[i]);
                sixes.setText(mylist.batsmen_sixes[i]);
                out_or_not.setText(mylist.batsmen_out_or_not[i]);

                // Strike rate is runs per 100 balls, e.g. 45 runs off 30 balls gives "150.00".
                // Float.parseFloat throws on text that is not a number, which ends the batting
                // list before this row is added.
                SR.setText(String.format(Locale.getDefault(), "%.2f", ((Float.parseFloat(mylist.batsmen_runs[i]) /
                        Float.parseFloat(mylist.batsmen_balls[i])) * 100)));

                holder.batsmen_layout.addView(addView);
            }

        } catch (Exception e) {
        }


        try {
            // Same clear-then-fill pattern again; a failure here stops only the bowling rows.
            holder.bowler_layout.removeAllViewsInLayout();
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            for (int i = 0; i < mylist.bowler_limit; i++) {

                View addView = inflater.inflate(R.layout.recycler_bowling, nullParent, false);

                TextView name = addView.findViewById(R.id.bowler_name);
                TextView over = addView.findViewById(R.id.bowler_over);
                TextView maiden = addView.findViewById(R.id.bowler_maiden);
                TextView run = addView.findViewById(R.id.bowler_run);
                TextView wicket = addView.findViewById(R.id.bowler_wicket);
                TextView eco = addView.findViewById(R.id.bowler_eco);

                name.setText(mylist.bowler_name[i]);
                over.setText(mylist.bowler_overs[i]);
                maiden.setText(mylist.bowler_maiden[i]);
                run.setText(mylist.bowler_runs[i]);
                wicket.setText(mylist.bowler_wicket[i]);

                // Economy = runs per six balls, e.g. 24 runs in 4 overs gives "6.00". The digit
                // after the dot of the overs text counts balls, so 3.4 overs are 22 balls.
                float overs = Float.parseFloat(mylist.bowler_overs[i]);
                // Math.round absorbs float error in the ball digit, since 3.4 minus 3 times 10
                // comes out near but not exactly 4. Example: 20 runs in 3.4 overs give 120 / 22,
                // shown as "5.45".
                eco.setText(String.format(Locale.getDefault(), "%.2f",
                        (Float.parseFloat(mylist.bowler_runs[i]) * 6 / ((int) overs * 6 + Math.round((overs - (int) overs) * 10)))));


                holder.bowler_layout.addView(addView);

            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the card's views, looked up once when the holder is created and reused across binds.
     */
    class MyHoder extends RecyclerView.ViewHolder {


        final TextView team_name, team_score, extras, total, ytb, batting_or_not;
        final LinearLayout batsmen_layout, bowler_layout, fow_layout, data_layout;
        /**
         * The clickable area that expands or collapses data_layout.
         */
        final RelativeLayout toggle;


        private MyHoder(View itemView) {
            super(itemView);

            team_name = itemView.findViewById(R.id.team_name);

            team_score = itemView.findViewById(R.id.team_score);

            extras = itemView.findViewById(R.id.extras);

            total = itemView.findViewById(R.id.total);

            ytb = itemView.findViewById(R.id.ytb);

            batting_or_not = itemView.findViewById(R.id.batting_or_not);

            batsmen_layout = itemView.findViewById(R.id.batsmen_layout);

            bowler_layout = itemView.findViewById(R.id.bowler_layout);

            fow_layout = itemView.findViewById(R.id.fow_layout);

            data_layout = itemView.findViewById(R.id.data_layout);

            toggle = itemView.findViewById(R.id.toggle);
        }
    }
}
