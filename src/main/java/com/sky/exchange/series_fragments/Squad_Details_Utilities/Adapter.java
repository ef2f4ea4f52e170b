/*
 * Binds a list of players into RecyclerView items, each showing a name and a photo. MyHoder caches
 * the row's views. onBindViewHolder loads the photo from the Players_IMG template using the
 * player's id and sets a click handler that opens the Players screen for that row. The list is
 * kept by reference, so the caller's later changes show only after RecyclerView is notified.
 */
package com.sky.exchange.series_fragments.Squad_Details_Utilities;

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
import com.sky.exchange.Players;
import com.sky.exchange.R;
import com.sky.exchange.extras.ApiUrls;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder>{


    private final List<Model> list;
    private final Context context;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_squad_detail,parent,false);
        return new Adapter.MyHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        Model mylist = list.get(position);

        // A null id makes replace throw; the catch then skips loading and leaves the photo view as
        // it was, with no clear call.
        try {
            Glide.with(context).load(ApiUrls.Players_IMG.replace("{id}",mylist.id)).into(holder.logo);
        }catch (Exception ignored){}

        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, Players.class);
                // The Players screen receives the id under player_id and the display name under
                // name; NEW_TASK lets startActivity run from a context that is not an Activity.
                in.putExtra("player_id",mylist.id);
                in.putExtra("name",mylist.name);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
        });
        holder.name.setText(mylist.name);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHoder extends RecyclerView.ViewHolder {

        final TextView name;
        final ImageView logo;
        final RelativeLayout main_layout;
        private MyHoder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            logo = itemView.findViewById(R.id.logo);
            main_layout = itemView.findViewById(R.id.main_layout);
        }
    }
}
