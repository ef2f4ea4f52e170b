/*
 * Fills a view pager with one live-match card per Model in the supplied list. instantiateItem
 * inflates list_live and copies the model's text into it. It also trims HTML prefixes from the
 * scores, loads both team logos with Glide, chooses what the bottom line shows and wires a tap
 * that opens Live_Line for that match. The created view is both added to the container and
 * returned as the page key, which isViewFromObject and destroyItem rely on.
 */
package com.sky.exchange.featured_utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sky.exchange.Live_Line;
import com.sky.exchange.R;

import java.util.List;

public class Adapter extends PagerAdapter {

    private static final String TAG = "Adapter";
    /**
     * Held by reference; getCount and instantiateItem read it directly, so a pager position
     * indexes straight into this list.
     */
    private List<Model> data;
    private Context context;
    private ProgressDialog dialog;

    public Adapter(List<Model> data, Context context) {

        this.context = context;
        this.data = data;
        InitAd();
    }

    /**
     * Builds a non-cancelable loading dialog once per adapter and stores it in dialog.
     */
    private void InitAd() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading Data, Please Wait.");
        dialog.setCancelable(false);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.list_live, container, false);

        // team_1_score, team_2_score and live are dereferenced below outside any try block, so
        // they must be non-null or binding throws.
        final Model model = data.get(position);

        TextView series = view.findViewById(R.id.series);
        TextView team_1 = view.findViewById(R.id.team_1);
        TextView team_2 = view.findViewById(R.id.team_2);
        TextView extra_bottom = view.findViewById(R.id.extra_bottom);
        TextView team_1_score = view.findViewById(R.id.team_1_score);
        TextView team_2_score = view.findViewById(R.id.team_2_score);
        TextView team_1_overs = view.findViewById(R.id.team_1_overs);
        TextView team_2_overs = view.findViewById(R.id.team_2_overs);
        TextView live = view.findViewById(R.id.live);
        TextView match_no = view.findViewById(R.id.match_no);
        RelativeLayout rlMatch = view.findViewById(R.id.rlMatch);
        ImageView team_1_logo = view.findViewById(R.id.team_1_logo);
        ImageView team_2_logo = view.findViewById(R.id.team_2_logo);

        series.setText(model.series);
        team_1_score.setText(Html.fromHtml(model.team_1_score), TextView.BufferType.SPANNABLE);
        team_2_score.setText(Html.fromHtml(model.team_2_score), TextView.BufferType.SPANNABLE);
        match_no.setText(model.match_no);
        team_1.setText(model.nickname_1);
        team_2.setText(model.nickname_2);


        series.setText(model.series);

        // scores containing an entity carry a leading <font> part that is cut off
        String team_1_s;
        String team_2_s;
        // 7 is the length of "</font>", so only the text after the first closing font tag is kept.
        // For example, "<font color='red'>&#9679;</font>150/3" becomes "150/3". Scores without '&'
        // are shown unchanged.
        if (model.team_1_score.contains("&")) {
            team_1_s = model.team_1_score.substring(model.team_1_score.indexOf("</font>") + 7);
        } else {
            team_1_s = model.team_1_score;
        }

        if (model.team_2_score.contains("&")) {
            team_2_s = model.team_2_score.substring(model.team_2_score.indexOf("</font>") + 7);
        } else {
            team_2_s = model.team_2_score;
        }

        team_1_score.setText(Html.fromHtml(team_1_s), TextView.BufferType.SPANNABLE);
        team_2_score.setText(Html.fromHtml(team_2_s), TextView.BufferType.SPANNABLE);

        team_1_overs.setText(model.team_1_overs + " Overs");
        team_2_overs.setText(model.team_2_overs + " Overs");

        match_no.setText(model.match_no);
        team_1.setText(model.nickname_1);
        team_2.setText(model.nickname_2);

        // Logos load only on Lollipop and later because Context.getDrawable(int) needs that level.
        // On older devices, or when Glide throws, the ImageView keeps whatever the layout set.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Glide.with(context).load(model.team_1_logo).centerCrop().placeholder(context.getDrawable(R.drawable.ic_app_logo)).into(team_1_logo);
            }
        } catch (Exception ignored) {
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Glide.with(context).load(model.team_2_logo).centerCrop().placeholder(context.getDrawable(R.drawable.ic_app_logo)).into(team_2_logo);
            }
        } catch (Exception ignored) {
        }

        // matches tests the whole string as a pattern, so only exactly "yes" shows the badge.
        // "Yes" or "yes " leaves it invisible but still taking up space.
        if (model.live.matches("yes")) {
            live.setVisibility(View.VISIBLE);
        } else {
            live.setVisibility(View.INVISIBLE);
        }

        try {
            // When date_time_not is "no", the line shows extra_text or target according to
            // extra_or_target, and if that is neither word the text stays as inflated. Any other
            // date_time_not shows date_time. A null in either field throws inside the try and also
            // falls back to date_time.
            if (model.date_time_not.matches("no")) {
                if (model.extra_or_target.matches("extra")) {
                    extra_bottom.setText(model.extra_text);
                } else if (model.extra_or_target.matches("target")) {
                    extra_bottom.setText(model.target);
                }
            } else {
                extra_bottom.setText(model.date_time);
            }
        } catch (Exception ex) {
            extra_bottom.setText(model.date_time);
        }

        rlMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The extras give Live_Line the series and match ids, a title such as "IND vs AUS"
                // built from the two nicknames, and the source tag live_line.
                Intent intent = new Intent(context, Live_Line.class);
                intent.putExtra("id_series", model.series_id);
                intent.putExtra("id_match", model.match_id);
                intent.putExtra("title", model.nickname_1 + " vs " + model.nickname_2);
                intent.putExtra("from", "live_line");
                // Starting an activity from a context that is not an Activity fails without this
                // flag, and context here may be any Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        container.addView(view);

        return view;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so identity comparison
        // matches a view to its page.
        return view == object;
    }

}
