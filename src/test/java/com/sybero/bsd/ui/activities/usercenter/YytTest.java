/*
 * Checks the bank-introduction list that the user centre opens without a login. A category that is
 * an article starts NewsDetailActivity with the article's path as an extra. A category that is not
 * an article opens NewsFragmentActivity. That screen loads the category's news list and selects
 * the category in its title spinner.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.news.NewsDetailActivity;
import com.sybero.bsd.ui.activities.news.NewsFragmentActivity;

import org.junit.Test;

public class YytTest extends AccountSteps {

    @Test
    public void showsTheFirstCategoryAndOpensAnArticleAndAList() {
        UserCenterYYTActivity yyt = tap(centre(null), R.id.yyt_about, UserCenterYYTActivity.class);
        awaitCall("user_centre_yyt_info");
        RecyclerView rv = (RecyclerView) yyt.findViewById(R.id.recyle_view);
        // Rows exist only after this manual measure and layout, because the RecyclerView has no
        // window of its own.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        // The three categories come from user_centre_yyt_info, and the first one is the
        // introduction article.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("本行简介", ((TextView) rv.getChildAt(0).findViewById(R.id.btn_check)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.ll_add).performClick();
        // The started intent is only read here, not launched, since the test needs just its target
        // class and its path extra.
        Intent next = shadowOf(yyt).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("news/yyt_intro", next.getStringExtra("path"));

        // a category that is no article (网点分布) opens the category screen on its news list
        rv.getChildAt(1).findViewById(R.id.ll_add).performClick();
        NewsFragmentActivity cat = follow(yyt, NewsFragmentActivity.class);
        awaitCall("news_list");
        // The news_list request carries the category's path, so the screen shows that category's
        // own list.
        assertEquals("news/yyt_sites", state.lastCall("news_list").get("path"));
        assertEquals("网点分布", ((Spinner) cat.findViewById(R.id.title_spinner)).getSelectedItem());
    }
}
