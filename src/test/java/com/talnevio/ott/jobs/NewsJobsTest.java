/*
 * Tests the home page, the column feed screens, the article screen and news search against the
 * in-process backend. home() logs in a fixed reader and waits until the banner, the daily pager
 * and both news lists have loaded, and most tests start from it. rows lays a list out on a
 * 1080×20000 screen so its rows exist as child views, titles reads one text view from each row,
 * and tab selects a tab and waits for its page's list. Article checks take the WebView's last
 * loaded URL and fetch it over HTTP. The refresh test adds a news row to Server.store and removes
 * it in a finally block.
 */
package com.talnevio.ott.jobs;

import static com.talnevio.ott.Screens.dragToEnd;
import static com.talnevio.ott.Screens.find;
import static com.talnevio.ott.Screens.follow;
import static com.talnevio.ott.Screens.nextStarted;
import static com.talnevio.ott.Screens.open;
import static com.talnevio.ott.Screens.pullDown;
import static com.talnevio.ott.Screens.waitForToast;
import static com.talnevio.ott.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.SessionFixture;
import com.talnevio.ott.activity.EveryDayActivity;
import com.talnevio.ott.activity.MainActivity;
import com.talnevio.ott.activity.NeirongActivity;
import com.talnevio.ott.activity.NewsSearchActivity;
import com.talnevio.ott.activity.RongmeiWebViewActivity;
import com.talnevio.ott.activity.ZhuTiJiaoYuNeirongActivity;
import com.talnevio.ott.tool.Constant;
import com.talnevio.ott.view.DefineLoadMoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Server;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The home page, the column feeds, the portal article and the news search. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /** The home page of a logged-in reader, its four lists loaded. */
    private MainActivity home() throws Exception {
        // Always the same reader, so the home page's contents are fixed.
        SessionFixture.logIn("13800000002");
        MainActivity main = open(MainActivity.class);
        ViewPager banner = main.findViewById(R.id.bannerPager);
        ViewPager everyday = main.findViewById(R.id.everydayPager);
        RecyclerView hot = main.findViewById(R.id.xinwenyanRecycler);
        RecyclerView local = main.findViewById(R.id.localRecycler);
        // Pagers count as loaded once they have an adapter, and each list once it holds two items.
        waitUntil(() -> banner.getAdapter() != null && everyday.getAdapter() != null
                && hot.getAdapter().getItemCount() == 2 && local.getAdapter().getItemCount() == 2);
        return main;
    }

    /** The rows a list shows, laid out on a tall screen. */
    private static List<View> rows(RecyclerView list) {
        // An exact 20000-pixel height lets RecyclerView lay out all rows at once, not only the
        // ones a phone screen would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    private static List<String> titles(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            TextView text = row.findViewById(textId);
            // Rows without this text view, such as a footer, are skipped.
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    /** Selects tab i as the user's tap does and returns the titles its page then lists. */
    private static List<String> tab(TabLayout tabs, ViewPager pager, int i, int count) throws Exception {
        tabs.getTabAt(i).select();
        // The page is found through the adapter's fragment for index i, so it does not depend on
        // which pages the ViewPager keeps as children.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        RecyclerView list = find(page, RecyclerView.class);
        // Waits until the page has loaded the expected count before reading titles.
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        return titles(list, R.id.tv_title);
    }

    private static String fetch(String url) throws Exception {
        // try-with-resources closes the response after its body is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The URL is the assertion message, so a failure names the page.
            assertEquals(url, 200, response.code());
            return response.body().string();
        }
    }

    /**
     * ViewPager children are not kept in page order, so the page is found by the text it shows.
     */
    private static View pageShowing(ViewPager pager, int textId, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = pager.getChildAt(i).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) {
                return pager.getChildAt(i);
            }
        }
        // Fails the test when no child shows the text.
        throw new AssertionError("no page shows " + text);
    }

    @Test
    public void homePageShowsBannerEverydayHotAndLocalNewsAndOpensThem() throws Exception {
        MainActivity main = home();
        ViewPager banner = main.findViewById(R.id.bannerPager);
        ViewPager everyday = main.findViewById(R.id.everydayPager);
        // Three banners and three daily items are served.
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, everyday.getAdapter().getCount());
        assertEquals(Arrays.asList("热点：全民阅读进校园", "热点：阅报栏夜间照明升级"),
                titles(main.findViewById(R.id.xinwenyanRecycler), R.id.tv_title));
        assertEquals(Arrays.asList("鸣镝：让阅读成为习惯", "鸣镝：报亭不该被遗忘"),
                titles(main.findViewById(R.id.localRecycler), R.id.tv_title));
        ViewFlipper flipper = main.findViewById(R.id.bianmin);
        // The ticker flips on its own with an in-animation set.
        assertTrue(flipper.isFlipping());
        assertNotNull(flipper.getInAnimation());

        // a hot news item opens the article with its title, column and id
        rows(main.findViewById(R.id.xinwenyanRecycler)).get(1).findViewById(R.id.item_xinwenyan_layout).performClick();
        // The article intent carries the title, the column id "3280" and the item id "122" of the
        // second hot item.
        Intent article = nextStarted();
        assertEquals(RongmeiWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("热点：阅报栏夜间照明升级", article.getStringExtra("title"));
        assertEquals("3280", article.getStringExtra("catid"));
        assertEquals("122", article.getStringExtra("id"));

        // the first banner opens its url
        pageShowing(banner, R.id.tv_pager_title, "城市阅报栏焕新上线").performClick();
        // A banner passes its full URL instead of a column and an id.
        assertEquals("https://www.news-portal.example/detail/3671/101.html", nextStarted().getStringExtra("url"));

        // "every day" opens its column's list
        EveryDayActivity list = follow(pageShowing(everyday, R.id.tv_pager_every_content, "每日一读：春天的读书会"), EveryDayActivity.class);
        RecyclerView items = list.findViewById(R.id.recycler_view);
        waitUntil(() -> items.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("每日一读：春天的读书会", "每日一读：老街的报亭", "每日一读：纸上的远方"),
                titles(items, R.id.tv_title));
    }

    @Test
    public void columnFeedsLoadEachTabWhenTheUserOpensIt() throws Exception {
        // newsLayout opens the six-tab feed screen; each tab's list is checked after the tab is
        // selected.
        NeirongActivity screen = follow(home().findViewById(R.id.newsLayout), NeirongActivity.class);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(Arrays.asList("热点：全民阅读进校园", "热点：阅报栏夜间照明升级"), tab(tabs, pager, 0, 2));
        assertEquals(Arrays.asList("论坛：公共文化服务的温度", "论坛：社区书屋怎么办好"), tab(tabs, pager, 1, 2));
        assertEquals(Arrays.asList("时评：读报栏里的民生", "时评：把好内容送到身边"), tab(tabs, pager, 2, 2));
        assertEquals(Arrays.asList("青年读：在报纸里看时代", "青年读：一张报纸的旅程"), tab(tabs, pager, 3, 2));
        assertEquals(Arrays.asList("时客：阅报栏前的早晨", "时客：报纸与咖啡"), tab(tabs, pager, 4, 2));
        assertEquals(Arrays.asList("鸣镝：让阅读成为习惯", "鸣镝：报亭不该被遗忘"), tab(tabs, pager, 5, 2));
    }

    @Test
    public void themeEducationTabsListTheirColumns() throws Exception {
        // The theme screen has four tabs with two items each.
        ZhuTiJiaoYuNeirongActivity screen = follow(home().findViewById(R.id.zhutiButton), ZhuTiJiaoYuNeirongActivity.class);
        TabLayout tabs = screen.findViewById(R.id.tab_school_library);
        ViewPager pager = screen.findViewById(R.id.vp_tab_school_library);
        assertEquals(Arrays.asList("主题学习：读原文", "主题学习：悟原理"), tab(tabs, pager, 0, 2));
        assertEquals(Arrays.asList("主题学习：强基础", "主题学习：守初心"), tab(tabs, pager, 1, 2));
        assertEquals(Arrays.asList("主题学习：重实践", "主题学习：办实事"), tab(tabs, pager, 2, 2));
        assertEquals(Arrays.asList("主题学习：建新功", "主题学习：见行动"), tab(tabs, pager, 3, 2));
    }

    @Test
    public void pullToRefreshShowsTheColumnAnewWithoutRepeats() throws Exception {
        // contentLayout opens the same screen already on tab 5.
        NeirongActivity screen = follow(home().findViewById(R.id.contentLayout), NeirongActivity.class);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(5, pager.getCurrentItem());
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(5).getView();
        RecyclerView list = find(page, RecyclerView.class);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        JsonObject added = new JsonObject();
        added.addProperty("id", 10139);
        added.addProperty("catid", 2961);
        added.addProperty("title", "鸣镝：新评论");
        added.addProperty("description", "本地评论三则。");
        // Dated a minute after now, so the new item sorts first.
        added.addProperty("adddate", System.currentTimeMillis() / 1000 + 60);
        synchronized (Server.store) {
            Server.store.add("news", added);
        }
        // The row is removed in finally so other tests keep seeing two items in this column.
        try {
            // The list sits directly inside its SwipeRefreshLayout.
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
            pullDown(refresh);
            waitUntil(() -> list.getAdapter().getItemCount() == 3);
            // The spinner must have stopped, and the refresh must not have repeated the two old
            // items.
            assertFalse(refresh.isRefreshing());
            assertEquals(Arrays.asList("鸣镝：新评论", "鸣镝：让阅读成为习惯", "鸣镝：报亭不该被遗忘"), titles(list, R.id.tv_title));
        } finally {
            synchronized (Server.store) {
                Server.store.remove("news", "id", 10139);
            }
        }
    }

    @Test
    public void articleLoadsTheDetailPageOfItsColumnAndId() throws Exception {
        MainActivity main = home();
        rows(main.findViewById(R.id.localRecycler)).get(0).findViewById(R.id.item_xinwenyan_layout).performClick();
        RongmeiWebViewActivity article = open(nextStarted());
        assertEquals("鸣镝：让阅读成为习惯", ((TextView) article.findViewById(R.id.titleview)).getText().toString());
        String url = shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The detail URL is RONGMEI_DETAIL_URL plus catid/id: 2961 and 131 give "2961/131.html".
        assertEquals(Constant.RONGMEI_DETAIL_URL + "2961/131.html", url);
        // The fetched page must carry the article's title as its heading.
        assertTrue(fetch(url).contains("<h1>鸣镝：让阅读成为习惯</h1>"));

        // a banner hands on its own url, which the screen loads as it is
        pageShowing((ViewPager) main.findViewById(R.id.bannerPager), R.id.tv_pager_title, "城市阅报栏焕新上线").performClick();
        article = open(nextStarted());
        url = shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The banner's URL is loaded unchanged.
        assertEquals("https://www.news-portal.example/detail/3671/101.html", url);
        assertTrue(fetch(url).contains("<h1>城市阅报栏焕新上线</h1>"));
    }

    @Test
    public void searchListsMatchingNewsAndOpensThem() throws Exception {
        NewsSearchActivity search = follow(home().findViewById(R.id.serchBtn), NewsSearchActivity.class);
        EditText query = search.findViewById(R.id.search_edit);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        query.setText("阅报栏");
        // The keyboard's search action starts the search.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Three titles contain 阅报栏, checked in the order the results come back.
        waitUntil(() -> titles(list, R.id.title_text).size() == 3);
        assertEquals(Arrays.asList("城市阅报栏焕新上线", "时客：阅报栏前的早晨", "热点：阅报栏夜间照明升级"),
                titles(list, R.id.title_text));

        // The third result opens that article.
        rows(list).get(2).findViewById(R.id.item_layout).performClick();
        RongmeiWebViewActivity article = open(nextStarted());
        assertEquals("热点：阅报栏夜间照明升级", ((TextView) article.findViewById(R.id.titleview)).getText().toString());
        String url = shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("<h1>热点：阅报栏夜间照明升级</h1>"));
    }

    @Test
    public void searchRefusesAnEmptyQueryShowsTheEmptyViewAndLoadsMorePages() throws Exception {
        NewsSearchActivity search = follow(home().findViewById(R.id.serchBtn), NewsSearchActivity.class);
        EditText query = search.findViewById(R.id.search_edit);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        View empty = search.findViewById(R.id.empty_layout);

        // Searching with nothing typed gives only a toast.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("请输入搜索内容");

        query.setText("没有这样的新闻");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No matches shows the empty view and hides the list.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        // "：" is in 23 titles, pages of 10: dragging to the end of the list loads the next page
        query.setText("：");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Ten results plus one footer row, hence the + 1.
        waitUntil(() -> list.getAdapter().getItemCount() == 10 + 1);
        assertEquals(View.GONE, empty.getVisibility());
        dragToEnd(list);
        // At least the second page must have arrived before the next drag.
        waitUntil(() -> list.getAdapter().getItemCount() >= 20 + 1);
        dragToEnd(list);
        // All 23 results plus the footer.
        waitUntil(() -> list.getAdapter().getItemCount() == 23 + 1);
        // Position 23 is the footer, which is scrolled to so it gets laid out.
        list.scrollToPosition(23);
        waitUntil(() -> find(list, DefineLoadMoreView.class) != null);
        DefineLoadMoreView footer = find(list, DefineLoadMoreView.class);
        // The footer's second child shows the end-of-data text.
        assertEquals("没有更多数据啦", ((TextView) footer.getChildAt(1)).getText().toString());
    }
}
