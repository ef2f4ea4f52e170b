/*
 * Shows one news article passed in through Intent extras: a title, a content body and an image
 * loaded from a URL with Glide. The extras are read once in onCreate and set into the views. In
 * the same pass the content layout is made visible and the progress bar is hidden, with no
 * background loading in between. Both the toolbar up action and the back button simply finish the
 * activity.
 */
package com.sky.exchange.news_utilities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sky.exchange.R;
import com.sky.exchange.extras.crash_handler.BaseActivity;

public class Details extends BaseActivity {

    private String title_text, image_url, content_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_details);

        // The translucent status flag exists only from KitKat on, so older devices skip it and
        // keep the normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Recycler Items
        Bundle extras = getIntent().getExtras();
        // Without extras the three fields stay null, and the title and content views are given
        // null text.
        if (extras != null) {
            title_text = extras.getString("title");
            image_url = extras.getString("image");
            content_text = extras.getString("content");
        }

        ViewGroup mainLayout = findViewById(android.R.id.content);

        final TextView title = findViewById(R.id.title);
        final TextView content = findViewById(R.id.content);
        final ImageView image = findViewById(R.id.image);
        final LinearLayout main_layout = findViewById(R.id.main_layout);
        final ProgressBar progress = findViewById(R.id.progress);

        title.setText(title_text);
        content.setText(content_text);
        // Any exception from Glide is swallowed, which leaves the image view empty while the text
        // still shows.
        try {
            Glide.with(getApplicationContext())
                    .load(image_url)
                    .into(image);
        } catch (Exception ignored){
        }
        main_layout.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
