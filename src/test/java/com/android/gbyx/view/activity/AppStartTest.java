/*
 * Drives the app's start-up screens under Robolectric. It covers the intro pager and its
 * privacy-agreement gate, the guide taps that lead into the main screen, tab selection that
 * depends on storage permission, and the back-twice exit. It also covers the EventBus login
 * messages that prompt, open the login screen or log out. Every test first runs
 * TestBackend.fresh() and then adds its own state on top: the isFirst preference, permission
 * grants or a stored login. Helpers collect tab title views from the view tree and wait, through
 * TestBackend.await, for asynchronous results such as toasts or started activities before
 * asserting.
 */
package com.android.gbyx.view.activity;

import static com.android.gbyx.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.android.gbyx.R;
import com.android.gbyx.TestBackend;
import com.android.gbyx.base.ComponentWebActivity;
import com.android.gbyx.bean.UserDto;
import com.galvera.android.base.utils.SharedPreferencesUtils;
import com.galvera.client.qdcweb.js.storage.JS;
import com.galvera.mobile.base.widget.qdcdialog.dialog.QDCDialog;
import com.tencent.imsdk.v2.V2TIMManager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test builds on the state fresh() sets up rather than on
        // what a previous test stored.
        TestBackend.fresh();
    }

    /**
     * The cast throws ClassCastException unless the background is a ColorDrawable, so this fits
     * only views with a plain colour background, like the pager dots checked below.
     */
    private static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** The tab title views of a tab indicator, in order. */
    static List<View> titles(View root) {
        List<View> found = new ArrayList<>();
        // A title view is collected without searching inside it, so a title that is itself a
        // ViewGroup is never counted twice; other groups add their children's titles in child
        // order.
        if (root instanceof IPagerTitleView) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(titles(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Expects every tab title to hold a TextView with id tv_tab; if it is absent, findViewById
     * gives null and the call fails with NullPointerException rather than a clear assertion.
     */
    private static String tabText(View tab) {
        return ((TextView) tab.findViewById(R.id.tv_tab)).getText().toString();
    }

    /**
     * The wait uses peek so the intent stays queued, then getNext pops it; a second call therefore
     * returns the following started intent, not the same one again.
     */
    private static Intent nextStarted(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunWalksTheIntroAndGuideIntoMain() {
        // No isFirst value of false is stored here, so AboutActivity stays on its intro instead of
        // forwarding to main as in returningUserSkipsTheIntro.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ViewPager pager = about.findViewById(R.id.viewPager);
        int blue = about.getColor(R.color.gb_blue);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Moving to page 1 must move the indicator: dot view_2 turns gb_blue and dot view_1 turns
        // gb_white.
        pager.setCurrentItem(1);
        assertEquals(blue, color(about.findViewById(R.id.view_2)));
        assertEquals(about.getColor(R.color.gb_white), color(about.findViewById(R.id.view_1)));

        // The agree button is checked on page index 3, the last of the four pages.
        pager.setCurrentItem(3);
        View agree = about.findViewById(R.id.btn);
        assertEquals(View.VISIBLE, agree.getVisibility());
        // Pressing agree before ticking the box must only toast; the activity keeps running and
        // nextStarted is not reached until the box is ticked.
        agree.performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请认真阅读隐私和用户协议，并勾选按钮。", ShadowToast.getTextOfLatestToast());
        assertFalse(about.isFinishing());

        // Ticking iv_check and pressing agree again stores isFirst as false, the value that makes
        // later launches skip the intro, and starts GuideActivity.
        about.findViewById(R.id.iv_check).performClick();
        agree.performClick();
        assertFalse((Boolean) SharedPreferencesUtils.get("isFirst", true));
        Intent guideIntent = nextStarted(about);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        // GuideActivity is built from the exact intent AboutActivity started, so any extras in it
        // reach the guide.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        View image = guide.findViewById(R.id.iv_guid);
        // The first three taps on iv_guid start no activity; only the fourth opens MainActivity,
        // so the guide takes exactly four taps.
        for (int i = 0; i < 3; i++) {
            image.performClick();
            assertNull(shadowOf(guide).peekNextStartedActivity());
        }
        image.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
    }

    @Test
    public void returningUserSkipsTheIntro() {
        // Storing isFirst as false before the activity is built makes AboutActivity forward to
        // MainActivity and finish itself.
        SharedPreferencesUtils.set("isFirst", false);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(about).getComponent().getClassName());
        assertTrue(about.isFinishing());
    }

    @Test
    public void privacyLinkOpensTheCommonWebPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_privacy).performClick();
        Intent web = nextStarted(about);
        assertEquals(ComponentWebActivity.class.getName(), web.getComponent().getClassName());
        // The url extra is compared as a literal string, including the percent-encoded space.
        assertEquals("https://www.appsite.example/privacy%20policy.html", web.getStringExtra("url"));
    }

    @Test
    public void mainTabHostSelectsTabsOnlyWithStoragePermission() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // await with an always-true condition is used as a settle point before views are read,
        // here and in the login test.
        await(() -> true);
        List<View> tabs = titles(main.findViewById(R.id.mi_main));
        List<String> names = new ArrayList<>();
        for (View tab : tabs) {
            names.add(tabText(tab));
        }
        assertEquals(List.of("首页", "优选", "威客", "直播", "我的"), names);
        TextView title = main.findViewById(R.id.tv_title);
        assertEquals("首页", title.getText().toString());
        // Selected tab text uses colour 0xFF083A8D; once another tab is selected, tab 0 must show
        // 0xFFC4C4C4, as checked after the permission grant.
        assertEquals(0xFF083A8D, ((TextView) tabs.get(0).findViewById(R.id.tv_tab)).getCurrentTextColor());

        // Without storage permission, tapping tab index 3 toasts, requests WRITE_EXTERNAL_STORAGE
        // and leaves the pager on page 0.
        tabs.get(3).performClick();
        await(() -> "该功能需要下载一些资源".equals(ShadowToast.getTextOfLatestToast()));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(List.of(request.requestedPermissions).contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        ViewPager2 pager = main.findViewById(R.id.vp_main);
        assertEquals(0, pager.getCurrentItem());

        // After grantAll a new MainActivity is built, so tabs, pager and title are fetched again;
        // the old references belong to the first activity.
        TestBackend.grantAll();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tabs = titles(main.findViewById(R.id.mi_main));
        pager = main.findViewById(R.id.vp_main);
        title = main.findViewById(R.id.tv_title);
        tabs.get(3).performClick();
        await(() -> true);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("直播", title.getText().toString());
        assertEquals(0xFFC4C4C4, ((TextView) tabs.get(0).findViewById(R.id.tv_tab)).getCurrentTextColor());

        // The first back press only shows the exit toast and keeps the activity; a second press
        // with the same event finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        await(() -> "再按一次退出程序".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginEventsPromptOrOpenLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> true);
        // doLogin is posted twice, and the test then expects a single ConfirmMessageDialog, found
        // once in the fragment list, carrying the login prompt.
        EventBus.getDefault().post("doLogin");
        await(() -> true);
        EventBus.getDefault().post("doLogin");
        await(() -> true);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ConfirmMessageDialog");
        assertNotNull(dialog);
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f == dialog).count());
        assertEquals("该功能需要登录后使用，是否登录？", ((TextView) dialog.getView().findViewById(R.id.tv_message)).getText().toString());
        // Confirming the prompt starts LoginActivity and finishes this MainActivity.
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        // A second MainActivity gets doReLogin and the cancel button is pressed; the next started
        // intent checked afterwards is the LoginActivity started by doLoginHideAlert.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post("doReLogin");
        await(() -> true);
        DialogFragment relogin = (DialogFragment) second.getSupportFragmentManager().findFragmentByTag("ConfirmMessageDialog");
        assertEquals("登录失效需重新登录，是否登录？", ((TextView) relogin.getView().findViewById(R.id.tv_message)).getText().toString());
        relogin.getView().findViewById(R.id.tv_cancel).performClick();
        await(() -> true);

        // doLoginHideAlert opens LoginActivity at once, with no dialog step.
        EventBus.getDefault().post("doLoginHideAlert");
        assertEquals(LoginActivity.class.getName(), nextStarted(second).getComponent().getClassName());

        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A stored userInfo entry lets the test see doLoginOut clear it to the empty string,
        // besides toasting and starting LoginActivity.
        JS.SPHelper.set("userInfo", "{\"id\":3}");
        EventBus.getDefault().post("doLoginOut");
        await(() -> "已退出登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", JS.SPHelper.get("userInfo", ""));
        assertEquals(LoginActivity.class.getName(), nextStarted(third).getComponent().getClassName());
    }

    @Test
    public void aLoginEventWhileNoScreenIsInFrontStillPrompts() {
        // The activity is paused straight after setup, so no screen is in front; the doLogin
        // prompt must still appear, as a showing QDCDialog.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        EventBus.getDefault().post("doLogin");
        await(() -> ShadowDialog.getLatestDialog() instanceof QDCDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storedUserLogsIntoIm() {
        // The user stored by loginAs is expected to be logged into the IM SDK by MainActivity
        // under the string form of its id, polled through getLoginUser.
        UserDto user = TestBackend.loginAs("13800000003");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> String.valueOf(user.getId()).equals(V2TIMManager.getInstance().getLoginUser()));
    }
}
