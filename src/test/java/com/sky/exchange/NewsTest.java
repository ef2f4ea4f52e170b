/*
 * Checks the News tab in MainActivity and the news Details screen. db fills the News data with two
 * items, and the list shows each one's title and summary. A tap starts Details with the item's
 * title, image and content as extras, and the share button starts a plain-text send intent.
 */
package com.sky.exchange;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sky.exchange.main_fragments.News;
import com.sky.exchange.news_utilities.Details;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 21 and 22: the News tab, sharing the app, and a news item's details. */
public class NewsTest extends HostTest {

    @Test
    public void newsListsTheItemsOpensDetailsAndShares() throws Exception {
        // Each item has t for title, s for summary, c for content and i for image; n1 and n2 are
        // expected in that order.
        db("News", "{'n1':{'t':'Opener won','s':'A fine chase.','c':'Full story.','i':'http://img/1'},"
                + "'n2':{'t':'Squad named','s':'Two new faces.','c':'Another story.','i':'http://img/2'}}");
        MainActivity activity = start(MainActivity.class);
        View news = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof News) news = fragment.getView();
        }
        RecyclerView list = news.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("Opener won", text(list.getChildAt(0), R.id.title));
        assertEquals("Two new faces.", text(list.getChildAt(1), R.id.summary));
        assertEquals(View.GONE, news.findViewById(R.id.progress).getVisibility());

        list.getChildAt(0).findViewById(R.id.main_layout).performClick();
        Intent details = nextStarted();
        assertEquals(Details.class.getName(), details.getComponent().getClassName());
        assertEquals("Opener won", details.getStringExtra("title"));
        assertEquals("http://img/1", details.getStringExtra("image"));
        assertEquals("Full story.", details.getStringExtra("content"));

        // The share text starts with the app name, a blank line and a fixed phrase.
        news.findViewById(R.id.share).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.app_name) + "\n\nWorlds Fastest"));
    }

    @Test
    public void detailsShowTheItemFromItsExtras() {
        // Details needs no load and shows what the extras carry, so its progress view is already
        // gone when checked.
        Details activity = start(Details.class, "title", "Opener won", "image", "http://img/1", "content", "Full story.");
        View root = activity.findViewById(android.R.id.content);
        assertEquals("Opener won", text(root, R.id.title));
        assertEquals("Full story.", text(root, R.id.content));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }
}
