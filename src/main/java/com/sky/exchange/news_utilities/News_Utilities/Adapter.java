/*
 * Feeds a RecyclerView with news rows from Model items, binding a title, a summary and a
 * Glide-loaded image into each MyHoder. Tapping a row starts Details with the title, image URL and
 * content under the same extra keys that Details reads in onCreate, so renaming a key on one side
 * breaks the other. A helper turns a day/month/year hour:minute string into relative wording with
 * PrettyTime.
 */
package com.sky.exchange.news_utilities.News_Utilities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sky.exchange.R;
import com.sky.exchange.news_utilities.Details;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder>{

    /**
     * The list is held by reference; getItemCount and binding read it directly, so changes show
     * only after the adapter is notified.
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
        View view = LayoutInflater.from(context).inflate(R.layout.list_news, parent, false);
        return new MyHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder hoder, int position) {

        final Model mylist = list.get(position);

        hoder.title.setText(mylist.title);
        hoder.summary.setText(mylist.summary);
        // A failing image load is swallowed so the row still shows its title and summary.
        try {
            Glide.with(context)
                    .load(mylist.image)
                    .into(hoder.image);
        } catch (Exception e){

        }

        // Each bind replaces the listener, so a recycled row opens the article it currently shows.
        hoder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // The new-task flag lets startActivity work when the context is not an Activity.
                Intent intent = new Intent(context, Details.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", mylist.title);
                intent.putExtra("image", mylist.image);
                intent.putExtra("content", mylist.content);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Parses day/month/year followed by a clock time whose hour uses kk, counting 1 to 24, in the
     * default locale. It returns relative wording such as "3 hours ago". Any parse or format
     * failure returns an empty string instead of throwing.
     */
    private String getDate(String dates){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy kk:mm", Locale.getDefault());
            Date date = formatter.parse(dates);
            PrettyTime prettyTime = new PrettyTime(Locale.getDefault());
            return String.valueOf(prettyTime.format(date));
        } catch (Exception e){
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    class MyHoder extends RecyclerView.ViewHolder {
        final RelativeLayout image_layout;
        final TextView title;
        final TextView summary;
        final RelativeLayout main_layout;
        final ImageView image;
        final FrameLayout ad_placeholder;

        MyHoder(View view) {
            super(view);
            image_layout = view.findViewById(R.id.image_layout);
            title = view.findViewById(R.id.title);
            summary = view.findViewById(R.id.summary);
            main_layout = view.findViewById(R.id.main_layout);
            image = view.findViewById(R.id.image);
            ad_placeholder = view.findViewById(R.id.ad_placeholder);
        }
    }
}
