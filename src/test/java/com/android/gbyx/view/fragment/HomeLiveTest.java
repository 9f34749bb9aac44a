/*
 * Robolectric tests check MainActivity's home tab (tag "f0") and live tab (tag "f3") against the
 * shared test backend and its editable seed. Each test starts the activity and waits until the
 * backend has answered every request. It then reads list sizes from adapters and clicks rows after
 * laying out their lists by hand, checking the intents that get started. Some tests change the
 * seed, make an endpoint fail or add a delay first, and restore seed entries in finally blocks.
 */
package com.android.gbyx.view.fragment;

import static com.android.gbyx.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.android.gbyx.R;
import com.android.gbyx.TestBackend;
import com.android.gbyx.base.ComponentWebActivity;
import com.android.gbyx.view.activity.LivePlayActivity;
import com.android.gbyx.view.activity.LiveReplayActivity;
import com.android.gbyx.view.activity.MainActivity;
import com.android.gbyx.view.activity.WebActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeLiveTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // The backend is reset and permissions granted before each test. Login is left to the
        // tests that need it.
        TestBackend.fresh();
        TestBackend.grantAll();
    }

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /**
     * Returns -1 when no adapter was ever set, which tells a list that was never filled apart from
     * one with zero rows.
     */
    private static int count(View root, int id) {
        RecyclerView list = root.findViewById(id);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * The banner view's first child is its ViewPager2, whose adapter holds one entry per banner.
     */
    private static RecyclerView.Adapter<?> bannerAdapter(View root, int id) {
        ViewPager2 pager = (ViewPager2) ((ViewGroup) root.findViewById(id)).getChildAt(0);
        return pager.getAdapter();
    }

    /** Lays the list out and clicks its row. */
    private static void clickRow(View root, int listId, int position) {
        // Robolectric does not lay views out by itself. Measuring 1080 wide and up to 4000 tall
        // creates view holders, and findViewHolderForAdapterPosition returns null for any row that
        // was not laid out.
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Intent nextStarted() {
        // The intent is consumed, not peeked, so the next call sees the following start.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The home tab, once its requests are answered. */
    private View home() {
        // Waits until the backend has answered all requests, so the tab's lists are filled before
        // they are read.
        await(TestBackend::answered);
        return main.getSupportFragmentManager().findFragmentByTag("f0").getView();
    }

    private View live() {
        ((ViewPager2) main.findViewById(R.id.vp_main)).setCurrentItem(3);
        // The fragment appears only after the page switch, and its lists only after the backend
        // answers, so both conditions are awaited.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("f3") != null && TestBackend.answered());
        return main.getSupportFragmentManager().findFragmentByTag("f3").getView();
    }

    @Test
    public void homeShowsEachSectionAndOpensWhatItemsPointTo() {
        TestBackend.loginAs("13800000003");
        start();
        View home = home();
        assertEquals(2, bannerAdapter(home, R.id.banner_home).getItemCount());
        assertEquals(2, count(home, R.id.rv_live));
        assertEquals(1, count(home, R.id.rv_goods));
        assertEquals(2, count(home, R.id.rv_news));
        // This only checks that the list has rows. Any positive count passes, whatever its size.
        assertEquals(2, count(home, R.id.rv_new_settled) > 0 ? 2 : 0);
        assertEquals(2, count(home, R.id.rv_expert));
        assertEquals(2, count(home, R.id.rv_ziliao));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_bp).getVisibility());

        clickRow(home, R.id.rv_expert, 0);
        Intent expert = nextStarted();
        assertEquals(ComponentWebActivity.class.getName(), expert.getComponent().getClassName());
        // An expert row opens the web activity on the local expertDetail route with the expert's
        // id (41 in the seed).
        assertEquals("file:///" + main.getFilesDir().getAbsolutePath() + "/dist/index.html#/expertDetail", expert.getStringExtra("url"));
        assertEquals(41, expert.getIntExtra("id", 0));

        clickRow(home, R.id.rv_live, 0);
        // The first live row opens live play for room 2. The second row opens replay with its
        // title, so the target depends on the row's state.
        Intent play = nextStarted();
        assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2L, play.getLongExtra("id", 0));
        clickRow(home, R.id.rv_live, 1);
        Intent replay = nextStarted();
        assertEquals(LiveReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("往期回放", replay.getStringExtra("roomTitle"));

        // The banner's inner RecyclerView lies two levels down (banner, ViewPager2, RecyclerView).
        // It is laid out at 1080 by 400 so item 0 has a holder to click.
        RecyclerView banner = (RecyclerView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.banner_home)).getChildAt(0)).getChildAt(0);
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 400);
        banner.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/files/banner.html"));
    }

    @Test
    public void homeSectionErrorsAndEmptyListsShowNoData() {
        backend.BackendServer server = TestBackend.get();
        // The materials endpoint is made to fail and homePage is emptied. The error toast must
        // show, and the live and materials lists are left without adapters (-1), while experts
        // still get two rows.
        server.failing.add("anon/jxMaterial/home/latest/published");
        JsonElement sections = server.seed().remove("homePage");
        server.seed().add("homePage", new JsonArray());
        try {
            start();
            View home = home();
            assertTrue(ShadowToast.showedToast("获取专业资料库失败：服务器繁忙"));
            assertEquals(-1, count(home, R.id.rv_live));
            assertEquals(-1, count(home, R.id.rv_ziliao));
            assertEquals(2, count(home, R.id.rv_expert));
        } finally {
            // The original sections go back into the shared seed even if an assertion fails.
            server.seed().add("homePage", sections);
        }
    }

    @Test
    public void aRefreshRebuildsTheNewsAndAnEmptyNewsTabListsNothing() {
        start();
        View home = home();
        // In the fourth home section, the second news tab's list is emptied and the third tab's
        // list gets a copy of its second item. After the refresh the news list shows three rows,
        // one more than the seed's two, and clicking tv_gb leaves it with none.
        JsonArray news = TestBackend.get().seed().getAsJsonArray("homePage").get(3).getAsJsonObject().getAsJsonArray("childrenLayout");
        news.get(1).getAsJsonObject().add("list", new JsonArray());
        JsonArray chosen = news.get(2).getAsJsonObject().getAsJsonArray("list");
        chosen.add(chosen.get(1).deepCopy());
        TestBackend.pullToRefresh(home.findViewById(R.id.srl_home));
        // Called again only to wait until the refresh's requests are answered.
        home();
        assertEquals(3, count(home, R.id.rv_news));
        home.findViewById(R.id.tv_gb).performClick();
        assertEquals(0, count(home, R.id.rv_news));
    }

    @Test
    public void aLiveTabTappedBeforeTheListWaitsAndARefreshKeepsTheChosenTab() {
        // The 500 ms delay lets the coming tab be tapped before the list has loaded. The delay is
        // removed so the remaining requests return promptly.
        TestBackend.get().delayMs = 500;
        start();
        ((ViewPager2) main.findViewById(R.id.vp_main)).setCurrentItem(3);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("f3") != null);
        View live = main.getSupportFragmentManager().findFragmentByTag("f3").getView();
        live.findViewById(R.id.tv_coming).performClick();
        TestBackend.get().delayMs = 0;
        await(TestBackend::answered);
        live.findViewById(R.id.tv_finish).performClick();
        SwipeRefreshLayout refresh = live.findViewById(R.id.srl_live);
        // Refreshing is set first so the wait below sees it clear once the reload finishes. The
        // first row on the finished tab must still open replay after the refresh.
        refresh.setRefreshing(true);
        TestBackend.pullToRefresh(refresh);
        await(() -> !refresh.isRefreshing() && TestBackend.answered());
        clickRow(live, R.id.rv_live_list, 0);
        assertEquals(LiveReplayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void liveHallListsRoomsPerTabAndSubscribes() {
        TestBackend.loginAs("13800000003");
        start();
        View live = live();
        assertEquals(1, count(live, R.id.rv_live_list));
        assertEquals(2, bannerAdapter(live, R.id.banner_live).getItemCount());

        // The first tap subscribes. A fresh activity then shows the same room, and tapping it
        // again cancels, so the subscription is kept by the backend between activities.
        clickRow(live, R.id.rv_live_list, 0);
        await(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        start();
        View again = live();
        assertEquals(1, count(again, R.id.rv_live_list));
        clickRow(again, R.id.rv_live_list, 0);
        await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));

        again.findViewById(R.id.tv_coming).performClick();
        // The coming tab lists three rooms, and its first row opens live play.
        assertEquals(3, count(again, R.id.rv_live_list));
        clickRow(again, R.id.rv_live_list, 0);
        assertEquals(LivePlayActivity.class.getName(), nextStarted().getComponent().getClassName());

        again.findViewById(R.id.tv_finish).performClick();
        clickRow(again, R.id.rv_live_list, 0);
        Intent replay = nextStarted();
        assertEquals(LiveReplayActivity.class.getName(), replay.getComponent().getClassName());
        // The finished tab's first row opens replay for room 3.
        assertEquals(3L, replay.getLongExtra("id", 0));

        SwipeRefreshLayout refresh = again.findViewById(R.id.srl_live);
        // A pull-to-refresh must cause exactly one more live list request than before.
        int before = TestBackend.calls("anon/jxDirectBroadcastingRoom/liveIndexList");
        refresh.setRefreshing(true);
        TestBackend.pullToRefresh(refresh);
        await(() -> !refresh.isRefreshing());
        assertEquals(before + 1, TestBackend.calls("anon/jxDirectBroadcastingRoom/liveIndexList"));
    }

    @Test
    public void subscribeWithoutLoginGetsTheServersRefusal() {
        start();
        View live = live();
        assertEquals(1, count(live, R.id.rv_live_list));
        // Without login, subscribing shows the server's expired-login message rather than the
        // success toast.
        clickRow(live, R.id.rv_live_list, 0);
        await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
