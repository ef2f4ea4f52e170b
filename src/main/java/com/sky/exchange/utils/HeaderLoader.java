/*
 * Fills a header row by clearing its first text view and showing the given string in the second.
 */
package com.sky.exchange.utils;

import android.view.View;
import android.widget.TextView;

import com.sky.exchange.R;
import com.sky.exchange.extras.crash_handler.BaseActivity;

public class HeaderLoader  {

    public void load(View holder_view, String s, BaseActivity activity) {
        // holder_view must contain both ids, or the setText calls fail.
        TextView name1 = holder_view.findViewById(R.id.name1);
        TextView name2 = holder_view.findViewById(R.id.name2);

        name1.setText("");
        name2.setText(s);
    }
}
