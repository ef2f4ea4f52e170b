/*
 * Shows a list of Model rows in a RecyclerView, each row inflated from recycler_l6b with only its
 * value text filled in. The list is kept by reference and sized through getItemCount, so changes
 * to it appear only after the adapter's notify calls.
 */
package com.sky.exchange.l6b_utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    @Override
    public MyHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_l6b, parent, false);
        return new MyHoder(view);
    }

    @Override
    public void onBindViewHolder(MyHoder holder, int position) {

        Model model = list.get(position);

        holder.value.setText(model.value);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the value TextView once per inflated row, so onBindViewHolder only sets its text.
     */
    class MyHoder extends RecyclerView.ViewHolder {
        final TextView value;

        private MyHoder(View itemView) {
            super(itemView);

            value = itemView.findViewById(R.id.value);
        }
    }
}
