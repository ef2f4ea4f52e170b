/*
 * Binds a list of team squads into RecyclerView items, each showing a team name and flag.
 * onBindViewHolder sets the name, loads the flag from the Flags_IMG_2 template using the row's id,
 * and sets a click handler that opens Squad_Details. MyHoder caches the views once per inflated
 * row. The list is kept by reference, so the caller's later changes need a RecyclerView notify
 * call to show.
 */
package com.sky.exchange.series_fragments.Squad_Utilities;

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
import com.sky.exchange.Squad_Details;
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
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_squad,parent,false);
        return new MyHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        Model mylist = list.get(position);

        holder.team.setText(mylist.team);

        try {
            // A null id makes replace throw; the exception is swallowed and the flag view keeps
            // its previous image.
            Glide.with(context).load(ApiUrls.Flags_IMG_2.replace("{id}",mylist.id)).into(holder.logo);
        }catch (Exception ignored){}

        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Squad_Details gets the team id, the team name under name, and the row's own
                // series_id, so each row carries its series with it.
                Intent in = new Intent(context, Squad_Details.class);
                in.putExtra("id",mylist.id);
                in.putExtra("name",mylist.team);
                in.putExtra("series_id",mylist.series_id);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHoder extends RecyclerView.ViewHolder {

        final TextView team;
        final ImageView logo;
        final RelativeLayout main_layout;
        MyHoder(@NonNull View itemView) {
            super(itemView);

            team = itemView.findViewById(R.id.team);
            logo = itemView.findViewById(R.id.logo);
            main_layout = itemView.findViewById(R.id.main_layout);
        }
    }
}
