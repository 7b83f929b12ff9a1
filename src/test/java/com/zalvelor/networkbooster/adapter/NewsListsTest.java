/*
 * Checks the news adapter's row binding and the news popup activity's row tap under Robolectric.
 * The popup receives its articles as a parcelable list extra under "newsList". Tapping a row
 * starts the article detail with the article id and then finishes the popup.
 */
package com.zalvelor.networkbooster.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.NewsToastActivity;
import com.zalvelor.networkbooster.beans.HubiiArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news list rows and the news popup's row tap (the screens' own flows are in activity/NewsScreensTest).
 * Articles carry no image here, so nothing is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListsTest {

    /**
     * Fills only the fields the rows read; every other field keeps its default, including the
     * image, so no download starts.
     */
    private static HubiiArticle article(String id, String header, String publication) {
        HubiiArticle article = new HubiiArticle();
        article.ArticleId = id;
        article.Header = header;
        article.PublicationName = publication;
        return article;
    }

    @Test
    public void newsRowShowsTheHtmlTitleAndTheSource() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsListAdapter adapter = new NewsListAdapter(activity);
        // The articles field is assigned directly, and getCount reflects the new list at once.
        adapter.articles = Collections.singletonList(article("a-1", "<b>Rain</b> tomorrow", "Daily"));
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(activity));
        // The Header is HTML and the title shows it rendered, so "<b>Rain</b> tomorrow" comes out
        // as "Rain tomorrow".
        assertEquals("Rain tomorrow", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The tv_date view holds the publication name in this row.
        assertEquals("Daily", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.iv_image).getVisibility());
    }

    @Test
    public void newsPopupRowOpensTheArticleInANewTaskAndCloses() {
        ArrayList<HubiiArticle> news = new ArrayList<>();
        news.add(article("n-1", "Storm warning", "City News"));
        // The extra key must match the one NewsToastActivity reads, or the popup's list stays
        // empty.
        Intent intent = new Intent().putParcelableArrayListExtra("newsList", news);
        NewsToastActivity popup = Robolectric.buildActivity(NewsToastActivity.class, intent).setup().get();
        ListView list = (ListView) popup.findViewById(R.id.lv_news);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Storm warning", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // In the popup's row the publication name goes to tv_more, not tv_date as in
        // NewsListAdapter.
        assertEquals("City News", ((TextView) row.findViewById(R.id.tv_more)).getText().toString());

        row.performClick();
        // getNextStartedActivity returns the intent the tap passed to startActivity. The flag is
        // tested with a bit mask because other flags may be set alongside FLAG_ACTIVITY_NEW_TASK.
        Intent detail = shadowOf(popup).getNextStartedActivity();
        assertEquals("n-1", detail.getStringExtra("id"));
        assertTrue(detail.getBooleanExtra("enter_tools_bar", false));
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(popup.isFinishing());
    }
}
