/*
 * Exercises the news screens: the category tabs of the main news screen with paging and opening an
 * article, a category's own screen with its keyword search, the tab bar of the older news screen,
 * and the retry of the no-network panel. list and rows find a NewsFragment's RecyclerView through
 * the fragment manager, and called scans the recorded requests. The tests combine these with pump,
 * which polls until network replies have arrived and the lists are filled.
 */
package com.sybero.bsd.ui.activities.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.fragments.news.NewsFragment;
import com.sybero.stub.StubServer;

import org.junit.Test;

public class NewsTest extends AppTestBase {

    /** The list of the news tab whose category path is given. */
    static RecyclerView list(NewsMainRActivity news, String path) {
        for (Fragment f : news.getSupportFragmentManager().getFragments()) {
            // The path argument picks the tab; fragments whose view is not created yet are
            // skipped, so the caller gets null and keeps polling.
            if (f instanceof NewsFragment && path.equals(f.getArguments().getString("path")) && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.recyle_view);
            }
        }
        return null;
    }

    boolean called(String path, String newsPath, String pageNo) {
        // Holds the state lock during the scan, so the call list is not read while another thread
        // adds to it.
        synchronized (state) {
            // The request name, path and pageNo must all match; a call that lacks path or pageNo
            // does not match, because equals is called on the expected values.
            return state.calls.stream().anyMatch(c -> c.getKey().equals(path)
                    && newsPath.equals(c.getValue().get("path")) && pageNo.equals(c.getValue().get("pageNo")));
        }
    }

    @Test
    public void categoryListPagesAndOpensArticle() {
        MainMenuActivity menu = launch("13800000001", "123456");
        NewsMainRActivity news = tap(menu, R.id.zixun_icon, NewsMainRActivity.class);
        awaitCall("news_type_list");
        // list is fetched again inside the lambda because the fragment may only appear after
        // polling starts; 11 items is the agri tab's first load.
        assertTrue(pump(() -> list(news, "agri") != null && list(news, "agri").getAdapter().getItemCount() == 11, 5000));
        RecyclerView rv = list(news, "agri");
        // The list needs a fixed size and layout before scrollBy has any effect; scrolling 5000 px
        // reaches the end, which triggers load-more.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 300);
        rv.scrollBy(0, 5000);
        // load-more asks for page 2 under the same name as the first page
        assertTrue(pump(() -> ((com.sybero.bsd.widget.adapters.NewsItemAdapter) rv.getAdapter()).getData().length() == 12, 5000));
        assertTrue(called("news_list", "agri", "2"));

        // Scrolling back and laying out again gives position 0 a view holder that can be clicked.
        rv.scrollToPosition(0);
        rv.layout(0, 0, 480, 300);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        NewsDetailActivity detail = follow(news, NewsDetailActivity.class);
        awaitCall("news_detail");
        // Clicking the first row requests the detail of article N1.
        assertEquals("N1", state.lastCall("news_detail").get("id"));
        assertTrue(((TextView) detail.findViewById(R.id.tv_news_content)).getText().toString().contains("各乡镇春耕农资供应充足"));
    }

    /** The rows of the news list shown in the category screen. */
    static int rows(NewsFragmentActivity cat) {
        // Takes the first visible NewsFragment with a view; -1 when there is none, which no
        // expected count matches, so polling continues.
        for (Fragment f : cat.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment && f.isVisible() && f.getView() != null) {
                return ((com.sybero.bsd.widget.adapters.NewsItemAdapter) ((RecyclerView) f.getView().findViewById(R.id.recyle_view)).getAdapter()).getData().length();
            }
        }
        return -1;
    }

    @Test
    public void categoryScreenSearchesByKeyword() {
        MainMenuActivity menu = launch("13800000001", "123456");
        NewsMainRActivity news = tap(menu, R.id.zixun_icon, NewsMainRActivity.class);
        awaitCall("news_type_list");
        // the 便民 tab lists its sub-categories as labels
        android.view.ViewGroup labels = null;
        // The last NewJustListFragment with a view wins; if there is none, labels stays null and
        // the click below throws.
        for (Fragment f : news.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.sybero.bsd.ui.fragments.news.NewJustListFragment && f.getView() != null) {
                labels = (android.view.ViewGroup) f.getView().findViewById(R.id.line_break);
            }
        }
        ((android.view.ViewGroup) labels.getChildAt(1)).getChildAt(0).performClick();
        NewsFragmentActivity cat = follow(news, NewsFragmentActivity.class);
        // Both the first-page market request and two rows must be present before the search is
        // tried.
        assertTrue(pump(() -> called("news_list", "market", "1") && rows(cat) == 2, 5000));

        cat.findViewById(R.id.search).performClick();
        android.widget.EditText input = (android.widget.EditText) cat.findViewById(R.id.search_et_input);
        input.setText("玉米");
        // The search runs as if the keyboard's search key had been pressed.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(pump(() -> rows(cat) == 1, 5000));
        assertEquals("玉米", state.lastCall("news_list").get("keyWord"));
        // The keyword search stays within the market path and narrows the list to one row.
        assertEquals("market", state.lastCall("news_list").get("path"));
    }

    @Test
    public void olderNewsScreenBuildsItsTabs() {
        launch("13800000001", "123456");
        NewsMainActivity news = start(NewsMainActivity.class, new android.content.Intent());
        awaitCall("news_type_list");
        // After the category list loads, header_bar holds three tab views.
        assertEquals(3, ((android.view.ViewGroup) news.findViewById(R.id.header_bar)).getChildCount());
        assertTrue(pump(() -> called("news_list", "agri", "1"), 5000));
    }

    @Test
    public void noNetworkPanelRetries() {
        // A one-element array lets the lambda count calls: the first category request gets status
        // 500, and later ones get the seeded newsTypes.
        int[] calls = {0};
        server.on("news_type_list", call -> calls[0]++ == 0 ? StubServer.Reply.status(500) : StubServer.ok(state.seedArray("newsTypes")));
        // No credentials are passed, so the news screen loads here without a login.
        MainMenuActivity menu = launch(null, null);
        NewsMainRActivity news = tap(menu, R.id.zixun_icon, NewsMainRActivity.class);
        View panel = news.findViewById(R.id.no_net_work);
        assertTrue(pump(() -> panel.getVisibility() == View.VISIBLE, 5000));
        panel.performClick();
        // Clicking the panel retries; the second reply succeeds, the panel hides, and the three
        // tabs are built as in the other tests.
        assertTrue(pump(() -> panel.getVisibility() == View.GONE, 5000));
        assertEquals(3, ((android.view.ViewGroup) news.findViewById(R.id.header_bar)).getChildCount());
    }
}
