/*
 * Exercises the bridge between the H5 pages and the app. setUp opens MainActivity with permissions
 * granted, switches the pager to tab 1 and waits for that tab's web fragment. WebPage plays the
 * page's side, invoking bridge methods by "namespace.method" with a JSON argument. Tests then
 * check started intents, loaded URLs, script evaluated in the web view and stored values.
 */
package com.android.gbyx.view.activity;

import static com.android.gbyx.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.android.gbyx.R;
import com.android.gbyx.TestBackend;
import com.android.gbyx.base.CompWebFragment;
import com.android.gbyx.base.ComponentWebActivity;
import com.galvera.client.qdcweb.js.storage.JS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private MainActivity main;
    private CompWebFragment tab;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.grantAll();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager2) main.findViewById(R.id.vp_main)).setCurrentItem(1, false);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("f1") != null
                && ((CompWebFragment) main.getSupportFragmentManager().findFragmentByTag("f1")).getQDCWeb() != null);
        tab = (CompWebFragment) main.getSupportFragmentManager().findFragmentByTag("f1");
    }

    /**
     * Base file URL of the unpacked bundle, to which each test appends the page and route.
     */
    private String dist() {
        return "file:///" + main.getFilesDir().getAbsolutePath() + "/dist";
    }

    /** The tab page opens another page; answers the page's intent as the tab started it. */
    private ShadowActivity.IntentForResult navigateFromTab(String bean) {
        assertEquals("200", WebPage.of(tab).answer("navigation.navigateTo", bean));
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Opens the expertDetail page with id 41 and its title, as most tests need an ordinary page
     * rather than a tab.
     */
    private ComponentWebActivity openCommonPage() {
        ShadowActivity.IntentForResult started = navigateFromTab(
                "{\"path\":\"/web/common\",\"url\":\"/index.html#/expertDetail\",\"params\":{\"id\":41},\"navigateBar\":{\"title\":\"专家详情\"}}");
        return Robolectric.buildActivity(ComponentWebActivity.class, started.intent).setup().get();
    }

    @Test
    public void aWebTabLoadsItsUrlWithTheNamespaces() {
        assertEquals(dist() + "/index.html#/preferred", shadowOf(tab.getQDCWeb().getWebView()).getLastLoadedUrl());
        // The tab registers exactly these eight namespaces with the bridge.
        assertEquals(Set.of("_dsb", "navigation", "media", "device", "storage", "http", "view", "custom"),
                tab.getQDCWeb().getJsBridge2().jsObjects.keySet());
    }

    @Test
    public void theCommonPageOpensWithItsParamsAppended() {
        ShadowActivity.IntentForResult started = navigateFromTab(
                "{\"path\":\"/web/common\",\"url\":\"/index.html#/expertDetail\",\"params\":{\"id\":41},\"navigateBar\":{\"title\":\"专家详情\"}}");
        assertEquals(ComponentWebActivity.class.getName(), started.intent.getComponent().getClassName());
        ComponentWebActivity page = Robolectric.buildActivity(ComponentWebActivity.class, started.intent).setup().get();
        // The params are appended as a query after the route, giving "#/expertDetail?id=41".
        assertEquals(dist() + "/index.html#/expertDetail?id=41", shadowOf(page.getQDCWeb().getWebView()).getLastLoadedUrl());
        assertEquals("专家详情", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aLinkLoadsOnceAndAPaymentLinkWithoutItsAppLoadsNothing() {
        ComponentWebActivity page = openCommonPage();
        WebView view = page.getQDCWeb().getWebView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // An ordinary https link is handled by loading it in the same view.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://www.mall.example/a.html"));
        assertEquals("https://www.mall.example/a.html", shadowOf(view).getLastLoadedUrl());
        // With checkActivities(true), starting an intent that nothing resolves throws. The weixin
        // link therefore finds no app and leaves the last loaded URL unchanged.
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        assertEquals("https://www.mall.example/a.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void reLaunchFromATabClearsTheTask() {
        ShadowActivity.IntentForResult started = navigateFromTab("{\"path\":\"/web/common\",\"url\":\"/index.html#/mine\"}");
        // A plain navigateTo does not set CLEAR_TASK; only reLaunch does.
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("200", WebPage.of(tab).answer("navigation.reLaunch", "{\"path\":\"/web/common\",\"url\":\"/index.html#/mine\"}"));
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent relaunched = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, relaunched.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void callsToThePageWaitUntilItsScriptIsReady() {
        ComponentWebActivity page = Robolectric.buildActivity(ComponentWebActivity.class,
                new Intent().putExtra("url", dist() + "/index.html#/mine")).setup().get();
        WebView view = page.getQDCWeb().getWebView();
        // The handler is called before WebPage.of attaches to the page, and no evaluated script
        // contains its argument until afterwards.
        page.getQDCWeb().getJsBridge2().callHandler("onNavigateBack", new Object[]{"early"});
        await(() -> true);
        String before = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(before == null || !before.contains("early"));
        WebPage.of(page);
        await(() -> shadowOf(view).getLastEvaluatedJavascript() != null && shadowOf(view).getLastEvaluatedJavascript().contains("early"));
    }

    @Test
    public void navigateBackClosesThePageAndHandsItsDataToTheOpener() {
        ShadowActivity.IntentForResult started = navigateFromTab("{\"path\":\"/web/common\",\"url\":\"/index.html#/database\"}");
        ComponentWebActivity page = Robolectric.buildActivity(ComponentWebActivity.class, started.intent).setup().get();
        // Going back with params finishes the page with result code 0x11. The test then hands that
        // result to the main screen, which must pass it on to the tab's script as onNavigateBack.
        WebPage.of(page).call("navigation.navigateBack", "{\"params\":{\"picked\":\"A\"}}");
        await(page::isFinishing);
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(0x11, shadowOf(page).getResultCode());
        shadowOf(main).receiveResult(started.intent, 0x11, result);
        await(() -> {
            String js = shadowOf(tab.getQDCWeb().getWebView()).getLastEvaluatedJavascript();
            return js != null && js.contains("onNavigateBack") && js.contains("picked");
        });
    }

    @Test
    public void aTabPagesPickedFileReachesThePageAndNotTheHost() throws Exception {
        File picked = new File(main.getCacheDir(), "notes.txt");
        Files.write(picked.toPath(), new byte[]{1});
        // Counts bundle checks before the pick, so the file result can be shown to reach the tab
        // without rerunning the host's bundle check.
        int bundleChecks = TestBackend.calls("anon/file/getMobileFileBag");
        WebPage.of(tab).call("http.uploadFile", "{}");
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        // The chooser is answered with a file URI, and the file's name must then appear in the
        // tab's evaluated script.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        await(() -> {
            String js = shadowOf(tab.getQDCWeb().getWebView()).getLastEvaluatedJavascript();
            return js != null && js.contains(picked.getName()) && TestBackend.answered();
        });
        assertEquals(bundleChecks, TestBackend.calls("anon/file/getMobileFileBag"));
    }

    @Test
    public void aPageSwitchesTabsButATabColourSwitchesNone() throws Exception {
        ViewPager2 pager = main.findViewById(R.id.vp_main);
        // Each bridge call runs on its own thread and is joined before the pager is checked.
        Thread bridge = new Thread(() -> WebPage.of(tab).call("navigation.setTabColor", "{\"index\":3,\"tabBarColor\":\"#FF0000\"}"));
        bridge.start();
        bridge.join();
        await(() -> true);
        // Setting a tab colour leaves the pager on tab 1.
        assertEquals(1, pager.getCurrentItem());

        bridge = new Thread(() -> WebPage.of(tab).call("navigation.switchTab", "{\"index\":3}"));
        bridge.start();
        bridge.join();
        // switchTab moves the pager to tab 3, sets its title and selects that tab's icon.
        await(() -> pager.getCurrentItem() == 3);
        assertEquals("直播", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        ImageView icon = AppStartTest.titles(main.findViewById(R.id.mi_main)).get(3).findViewById(R.id.iv_tab);
        assertEquals(R.drawable.ic_main_tab_zhibo_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void storageKeepsValuesAcrossPages() {
        WebPage tabPage = WebPage.of(tab);
        // A successful setStorage answers with an empty string, and deviceType is preset to "APP".
        assertEquals("", tabPage.answer("storage.setStorage", "{\"key\":\"city\",\"data\":\"北京\"}"));
        assertEquals("北京", tabPage.answer("storage.getStorage", "{\"key\":\"city\"}"));
        assertEquals("APP", tabPage.answer("storage.getStorage", "{\"key\":\"deviceType\"}"));

        // A value stored from the tab is read back from a different page.
        WebPage other = WebPage.of(openCommonPage());
        assertEquals("{\"code\":0,\"data\":\"北京\"}", other.call("storage.getStorageSync", "{\"key\":\"city\"}"));
        assertTrue(other.answer("storage.removeStorage", "{\"key\":\"city\"}").contains("\"code\":\"0\""));
        assertEquals("", other.answer("storage.getStorage", "{\"key\":\"city\"}"));
        other.answer("storage.clearWebStorage", "{}");
        // clearWebStorage also clears the preset deviceType.
        assertEquals("", JS.SPHelper.get("deviceType", ""));
    }

    @Test
    public void viewShowsDialogsAndMenus() throws Exception {
        WebPage tabPage = WebPage.of(tab);
        // The nav-bar menu is refused with code -1 on a tab and accepted with code 0 on an
        // ordinary page.
        assertTrue(tabPage.answer("view.showNavBarMenu", "{\"title\":\"分享\",\"visible\":true}").contains("\"code\":\"-1\""));

        ComponentWebActivity page = openCommonPage();
        WebPage pageView = WebPage.of(page);
        assertTrue(pageView.answer("view.showNavBarMenu", "{\"title\":\"分享\",\"visible\":true}").contains("\"code\":\"0\""));

        String callback = "dialog";
        pageView.call("view.showDialog", "{\"title\":\"确认删除？\",\"positive\":\"删除\",\"negative\":\"取消\"}");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        Button delete = findButton(dialog.getWindow().getDecorView(), "删除");
        assertNotNull(delete);
        delete.performClick();
        // The chosen label reaches the page as escaped JSON inside the evaluated script.
        await(() -> {
            String js = shadowOf(page.getQDCWeb().getWebView()).getLastEvaluatedJavascript();
            return js != null && js.contains("\\\"label\\\":\\\"删除\\\"");
        });
        assertTrue(!dialog.isShowing());
        assertNotNull(callback);
    }

    /**
     * Depth-first search that returns the first Button whose text equals the given text, or null
     * when none matches.
     */
    private static Button findButton(android.view.View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                Button b = findButton(g.getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void theBridgeFindsSyncAndAsyncMethodsAndRefusesUnknownOnes() {
        WebPage page = WebPage.of(tab);
        // An unknown method or an unknown namespace both give code -1.
        assertEquals("{\"code\":-1}", page.call("storage.noSuchMethod", "{}"));
        assertEquals("{\"code\":-1}", page.call("nowhere.getStorage", "{}"));
        assertEquals("{\"code\":0,\"data\":\"\"}", page.call("storage.setStorageSync", "{\"key\":\"a\",\"data\":\"1\"}"));
        assertEquals("1", page.answer("storage.getStorage", "{\"key\":\"a\"}"));
        // hasNativeMethod reports that navigateTo exists as an asynchronous method.
        assertEquals("{\"code\":0,\"data\":true}", page.call("_dsb.hasNativeMethod", "{\"name\":\"navigation.navigateTo\",\"type\":\"asyn\"}"));
    }
}
