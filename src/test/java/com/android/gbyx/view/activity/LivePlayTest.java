/*
 * Exercises the live-room player screen against TestBackend and the in-test IM service. It covers
 * opening a room by id and joining its group, chat under mute rules, gifts paid from a bean
 * balance, the enrollment and lottery dialogs and admin mute controls. It also covers forced and
 * normal room ends, full screen and rooms that cannot open. enter logs a viewer into the backend
 * and IM and then opens the room, while open only builds a new LivePlayActivity and replaces
 * controller and play, which every helper reads. Chat checks lay out the message list by hand each
 * time, because view holders exist only for rows that have been laid out.
 */
package com.android.gbyx.view.activity;

import static com.android.gbyx.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gbyx.R;
import com.android.gbyx.TestBackend;
import com.android.gbyx.base.ComponentWebActivity;
import com.android.gbyx.bean.UserDto;
import com.tencent.imsdk.v2.IMCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {
    private UserDto viewer;
    /**
     * Kept so a test can drive the lifecycle of the most recently opened room, as in
     * pause().stop().destroy().
     */
    private ActivityController<LivePlayActivity> controller;
    private LivePlayActivity play;

    @Before
    public void setUp() {
        TestBackend.fresh();
    }

    /**
     * imLogin takes the user that loginAs returns, and both run before the activity is built so it
     * starts with a logged-in viewer.
     */
    private void enter(String phone, long room) {
        viewer = TestBackend.loginAs(phone);
        TestBackend.imLogin(viewer);
        open(room);
    }

    private void open(long room) {
        controller = Robolectric.buildActivity(LivePlayActivity.class, new Intent().putExtra("id", room)).setup();
        play = controller.get();
    }

    private String title() {
        return ((TextView) play.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * True only when the app's IM client has a group manager and the group reports at least one
     * online member.
     */
    private boolean joined(String group) {
        return IMCloud.groupManager(com.tencent.imsdk.v2.V2TIMManager.getInstance()) != null
                && ImMember.memberCount(group) > 0;
    }

    private RecyclerView chat() {
        RecyclerView list = play.findViewById(R.id.rv_message);
        // Measured at 1080 px wide and up to 20000 px tall and then laid out, so every current row
        // gets a view holder; findViewHolderForAdapterPosition returns null for rows not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * Goes through chat() on each call, so rows added since the last check are laid out before
     * their holder is looked up.
     */
    private String row(int index, int textId) {
        return ((TextView) chat().findViewHolderForAdapterPosition(index).itemView.findViewById(textId)).getText().toString();
    }

    private int rows() {
        return chat().getAdapter().getItemCount();
    }

    private void say(String text) {
        ((EditText) play.findViewById(R.id.et_message)).setText(text);
        // Text is set and then send is clicked; tests read et_message afterwards to see whether a
        // rejected message was left in the box.
        play.findViewById(R.id.tv_send).performClick();
    }

    /**
     * Waits for the tagged fragment and for its view as well, since callers click into getView()
     * at once; the cast is unchecked, so a wrong type fails in the caller.
     */
    private <T extends Fragment> T dialog(String tag) {
        await(() -> play.getSupportFragmentManager().findFragmentByTag(tag) != null
                && play.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (T) play.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void ready() {
        // Room 2 counts as ready when its title shows and group 10002 has exactly one online
        // member, the viewer, so members added later start from a count of 1.
        await(() -> "部品直播间".equals(title()) && ImMember.memberCount("10002") == 1);
    }

    @Test
    public void openingARoomPlaysItAndJoinsItsGroup() {
        // Phone ...0003 in room 2 plays normally: rl_error is hidden and the ll_pmd entry is
        // visible.
        enter("13800000003", 2);
        ready();
        assertEquals(View.GONE, play.findViewById(R.id.rl_error).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.ll_pmd).getVisibility());
    }

    @Test
    public void thePerformerIsSentToTheHostScreenInstead() {
        // With phone ...0002 the screen shows a confirm dialog instead of playing, group 10002
        // stays at 0 members, and confirming finishes the activity.
        enter("13800000002", 2);
        Fragment dialog = dialog("ConfirmMessageDialog");
        assertEquals("您是该直播间的主播，请前往个人中心去开播。", ((TextView) dialog.getView().findViewById(R.id.tv_message)).getText().toString());
        assertEquals(0, ImMember.memberCount("10002"));
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void theAudienceFigureCountsNewMembers() {
        enter("13800000003", 2);
        ready();
        new ImMember("99", "路人甲").join("10002");
        // One more member joining must change tv_play_num to this exact text with 14, compared as
        // the whole string, spaces and separators included.
        await(() -> ((TextView) play.findViewById(R.id.tv_play_num)).getText().toString().equals("•直播中  |  14人次"));
    }

    @Test
    public void chatSendsNonBlankMessagesUnlessMuted() {
        enter("13800000003", 2);
        ready();
        ImMember other = new ImMember("99", "路人甲").join("10002");
        // A whitespace-only message is dropped: once the backend has answered, the list still has
        // no rows.
        say("   ");
        await(TestBackend::answered);
        assertEquals(0, rows());
        say("大家好");
        await(() -> rows() == 1);
        assertEquals("大家好", row(0, R.id.tv_message));
        assertEquals("观众小李", row(0, R.id.tv_name));

        // Logs in ...0002 to get a token for the shutUp call on IM user 3 in room 2, then calls
        // loginAs for ...0003 again so the viewer is the stored login for later steps.
        TestBackend.call(TestBackend.loginAs("13800000002").getToken(), "jxRoomMember/shutUp",
                "{\"roomId\":2,\"scene\":3,\"imUserIds\":[\"3\"],\"shutUpTime\":259200}");
        TestBackend.loginAs("13800000003");
        await(() -> rows() == 2);
        assertEquals("系统消息：观众小李已被禁言!", row(1, R.id.tv_message_gift));
        // While muted, sending adds no row and leaves the text in the input box.
        say("还能说话吗");
        await(TestBackend::answered);
        assertEquals(2, rows());
        assertEquals("还能说话吗", ((EditText) play.findViewById(R.id.et_message)).getText().toString());
        TestBackend.call(TestBackend.loginAs("13800000002").getToken(), "jxRoomMember/shutUp", "{\"roomId\":2,\"scene\":4,\"imUserIds\":[\"3\"]}");
    }

    @Test
    public void aViewerWithoutAdminRightsTapsAChatRowAndNothingOpens() {
        // With jxRoomMember/findList made to fail, tapping the avatar of another member's row must
        // open no livePushPersonDialog.
        TestBackend.get().failing.add("jxRoomMember/findList");
        enter("13800000003", 2);
        ready();
        ImMember other = new ImMember("99", "路人甲").join("10002");
        other.send("10002", "TEXT", "{\"role\":3,\"text\":\"你好\"}");
        await(() -> rows() == 1);
        chat().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_head).performClick();
        await(TestBackend::answered);
        assertNull(play.getSupportFragmentManager().findFragmentByTag("livePushPersonDialog"));
    }

    @Test
    public void aRoomPlaysWithoutAStoredProfileAndNothingIsSentBeforeItsDetail() {
        // First the room opens with no login stored at all and still shows its title.
        open(2);
        await(() -> "部品直播间".equals(title()));

        // Then, with the room info call failing for a logged-in viewer, sending before the room
        // detail arrives must raise no RxJava error and must keep the text in the box.
        TestBackend.get().failing.add("anon/jxDirectBroadcastingRoom/info");
        TestBackend.loginAs("13800000003");
        open(2);
        await(TestBackend::answered);
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver are collected here; the finally block resets the handler to
        // null so later code gets the default back.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            say("早");
            await(TestBackend::answered);
        } finally {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(new ArrayList<>(), crashes);
        assertEquals("早", ((EditText) play.findViewById(R.id.et_message)).getText().toString());
    }

    @Test
    public void messagesAndGiftsFromOthersShow() {
        enter("13800000003", 2);
        ready();
        ImMember other = new ImMember("99", "路人甲").join("10002");
        // A custom message with role and text becomes a chat row carrying the sender's IM nickname
        // as the name.
        other.send("10002", "TEXT", "{\"role\":3,\"text\":\"你好\"}");
        await(() -> rows() == 1);
        assertEquals("你好", row(0, R.id.tv_message));
        assertEquals("路人甲", row(0, R.id.tv_name));

        // A gift with an empty svgaUrl adds a gift row with name and count and shows the rl_gift
        // banner reading x2.
        other.send("10002", "GIFT", "{\"giftNum\":2,\"giftIcon\":\"\",\"svgaUrl\":\"\",\"giftName\":\"鲜花\",\"displayTime\":3,\"giftBeansNum\":10}");
        await(() -> rows() == 2);
        assertEquals("路人甲 打赏给主播 “鲜花“ ×2", row(1, R.id.tv_message_gift));
        assertEquals(View.VISIBLE, play.findViewById(R.id.rl_gift).getVisibility());
        assertEquals("x2", ((TextView) play.findViewById(R.id.tv_gift_num)).getText().toString());

        // Builds a file URL on the test backend by swapping the API path, so the animation can be
        // fetched; iv_svga must show, then hide once the main looper has advanced 2 seconds.
        String svga = TestBackend.get().apiBase().replace("/platform/h5/", "/files/gift.svga");
        other.send("10002", "GIFT", "{\"giftNum\":1,\"giftIcon\":\"\",\"svgaUrl\":\"" + svga + "\",\"giftName\":\"火箭\",\"displayTime\":5,\"giftBeansNum\":500}");
        await(() -> play.findViewById(R.id.iv_svga).getVisibility() == View.VISIBLE);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> play.findViewById(R.id.iv_svga).getVisibility() == View.GONE);
    }

    @Test
    public void giftsAreSentAndPaidFromTheBalance() {
        enter("13800000003", 2);
        ready();
        // Balance read straight from the backend before gifting; the first gift must lower it by
        // exactly 10.
        int before = TestBackend.call(viewer.getToken(), "jxUserBeansLog/getAccountInfo", "{}").getAsJsonObject("data").get("beansCount").getAsInt();
        ImMember host = new ImMember("2", "主播小王").join("10002");
        play.findViewById(R.id.ll_gift_icon).performClick();
        Fragment gifts = dialog("LivePlayGiftBottomDialogFragment");
        RecyclerView grid = gifts.getView().findViewById(R.id.rv_gift);
        // The grid is measured and laid out before each holder lookup, including again after the
        // first click, since that click may rebind the row.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_gift).performClick();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_gift_select).performClick();
        // The new gift row and the backend balance are polled together, so the test waits until
        // the gift is both shown in chat and charged.
        await(() -> rows() == 1 && TestBackend.call(viewer.getToken(), "jxUserBeansLog/getAccountInfo", "{}")
                .getAsJsonObject("data").get("beansCount").getAsInt() == before - 10);
        assertEquals("观众小李 打赏给主播 “鲜花“ ×1", row(0, R.id.tv_message_gift));

        play.findViewById(R.id.ll_gift_icon).performClick();
        Fragment again = dialog("LivePlayGiftBottomDialogFragment");
        RecyclerView grid2 = again.getView().findViewById(R.id.rv_gift);
        grid2.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid2.layout(0, 0, 1080, grid2.getMeasuredHeight());
        // Picking the gift at position 1 must fail with the insufficient-balance toast.
        grid2.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_gift_select).performClick();
        await(() -> ShadowToast.showedToast("打赏失败：余额不足"));
    }

    @Test
    public void rechargeOpensTheAccountPage() {
        enter("13800000003", 2);
        ready();
        play.findViewById(R.id.ll_gift_icon).performClick();
        Fragment gifts = dialog("LivePlayGiftBottomDialogFragment");
        gifts.getView().findViewById(R.id.tv_recharge).performClick();
        await(() -> shadowOf(play).peekNextStartedActivity() != null);
        Intent web = shadowOf(play).getNextStartedActivity();
        assertEquals(ComponentWebActivity.class.getName(), web.getComponent().getClassName());
        // Only the suffix of the url is checked, since its base comes from the backend address.
        assertTrue(web.getStringExtra("url").endsWith("/dist/index.html#/myCount"));
    }

    @Test
    public void enrollInTheMarqueeAndTheLottery() {
        enter("13800000003", 2);
        ready();
        // Enrolling through ll_pmd in room 2 toasts success and hides that entry.
        play.findViewById(R.id.ll_pmd).performClick();
        Fragment pmd = dialog("LivePlayEnrollDialog");
        pmd.getView().findViewById(R.id.tv_confirm).performClick();
        await(() -> ShadowToast.showedToast("报名成功") && play.findViewById(R.id.ll_pmd).getVisibility() == View.GONE);

        // Room 4 shows ll_dzp; the first enrollment posts a system prize message in chat, and a
        // second tap instead opens the web draw page.
        open(4);
        await(() -> "专家直播间".equals(title()) && play.findViewById(R.id.ll_dzp).getVisibility() == View.VISIBLE);
        play.findViewById(R.id.ll_dzp).performClick();
        Fragment dzp = dialog("LivePlayEnrollDialog");
        dzp.getView().findViewById(R.id.tv_confirm).performClick();
        await(() -> rows() == 1);
        assertEquals("系统消息：恭喜：观众小李，抽中奖品。", row(0, R.id.tv_message_gift));

        play.findViewById(R.id.ll_dzp).performClick();
        await(() -> shadowOf(play).peekNextStartedActivity() != null);
        Intent draw = shadowOf(play).getNextStartedActivity();
        assertTrue(draw.getStringExtra("url").endsWith("/dist/index.html#/rouletteLuckDraw"));
        ComponentWebActivity page = Robolectric.buildActivity(ComponentWebActivity.class, draw).setup().get();
        // Calls navigation.navigateTo on the page through WebPage: a true prizeStatus opens the
        // success dialog showing prizeCode, a false one opens the fail dialog; both are platform
        // DialogFragments, read from getFragmentManager().
        WebPage.of(page).call("navigation.navigateTo", "{\"url\":\"showPrizeResult\",\"params\":{\"prizeStatus\":true,\"prizeCode\":\"A-17\"}}");
        await(() -> page.getFragmentManager().findFragmentByTag("LivePlayDZPSuccessDialog") != null);
        DialogFragment won = (DialogFragment) page.getFragmentManager().findFragmentByTag("LivePlayDZPSuccessDialog");
        assertEquals("A-17", ((TextView) won.getView().findViewById(R.id.tv_number)).getText().toString());
        WebPage.of(page).call("navigation.navigateTo", "{\"url\":\"showPrizeResult\",\"params\":{\"prizeStatus\":false}}");
        await(() -> page.getFragmentManager().findFragmentByTag("LivePlayDZPFailDialog") != null);
    }

    @Test
    public void anAdminMutesTheRoomAndAMember() {
        // In room 4 the viewer sees iv_mute_all; the test also waits until the viewer is alone in
        // group 10004.
        enter("13800000003", 4);
        await(() -> play.findViewById(R.id.iv_mute_all).getVisibility() == View.VISIBLE && ImMember.memberCount("10004") == 1);
        ImMember other = new ImMember("99", "路人甲").join("10004");
        // Each tap on iv_mute_all toggles mute for the whole room and adds one system row, first
        // muted and then restored.
        play.findViewById(R.id.iv_mute_all).performClick();
        await(() -> rows() == 1);
        assertEquals("系统消息：全员已被禁言!", row(0, R.id.tv_message_gift));
        play.findViewById(R.id.iv_mute_all).performClick();
        await(() -> rows() == 2);
        assertEquals("系统消息：全员恢复发言!", row(1, R.id.tv_message_gift));

        other.send("10004", "TEXT", "{\"role\":3,\"text\":\"hi\"}");
        await(() -> rows() == 3);
        // Row 2 is the other member's message; tapping its avatar opens the person card, where
        // tv_admin stays hidden and tv_mute mutes that member.
        chat().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_head).performClick();
        Fragment card = dialog("livePushPersonDialog");
        assertEquals(View.GONE, card.getView().findViewById(R.id.tv_admin).getVisibility());
        card.getView().findViewById(R.id.tv_mute).performClick();
        await(() -> rows() == 4);
        assertEquals("系统消息：路人甲已被禁言!", row(3, R.id.tv_message_gift));
        // Reopening the card must show tv_mute with its unmute label, and pressing it restores the
        // member.
        chat().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_head).performClick();
        await(() -> play.getSupportFragmentManager().findFragmentByTag("livePushPersonDialog") != null);
        Fragment card2 = dialog("livePushPersonDialog");
        assertEquals("解除禁言", ((TextView) card2.getView().findViewById(R.id.tv_mute)).getText().toString());
        card2.getView().findViewById(R.id.tv_mute).performClick();
        await(() -> rows() == 5);
        assertEquals("系统消息：路人甲恢复发言!", row(4, R.id.tv_message_gift));
    }

    @Test
    public void aForcedCloseOrTheHostsEndClosesTheScreen() {
        enter("13800000003", 2);
        ready();
        // Group custom data with scene 5 makes the screen toast and finish; after the lifecycle is
        // driven to destroy, the viewer is no longer counted in group 10002.
        IMCloud.pushGroupCustomData("10002", "{\"scene\":5}");
        await(() -> play.isFinishing() && ShadowToast.showedToast("因违规直播被迫关闭"));
        controller.pause().stop().destroy();
        assertEquals(0, ImMember.memberCount("10002"));

        open(2);
        ready();
        // Logs the host in directly through the backend for a token and ends room 2 with it; the
        // viewer's screen must toast and finish.
        String host = TestBackend.call("", "anon/user/doLogin", "{\"loginType\":1,\"userPhone\":\"13800000002\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\"}")
                .getAsJsonObject("data").get("token").getAsString();
        TestBackend.call(host, "jxDirectBroadcastingRoom/destroyGroup", "{\"id\":2}");
        await(() -> play.isFinishing() && ShadowToast.showedToast("直播已结束"));
    }

    @Test
    public void fullScreenTurnsTheScreen() {
        enter("13800000003", 2);
        ready();
        // The video view is tapped before the full-screen button, which then switches to landscape
        // and back to portrait.
        play.findViewById(R.id.video_view).performClick();
        play.findViewById(R.id.iv_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
        play.findViewById(R.id.iv_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
    }

    @Test
    public void roomsThatCannotOpenSayWhy() {
        // Room ids 0 and 5 each fail with their own toast and finish; room 2, opened after loginAs
        // alone without imLogin, shows the relogin prompt and is not joined.
        TestBackend.loginAs("13800000003");
        open(0);
        await(() -> ShadowToast.showedToast("直播间信息获取错误，请重试"));
        assertTrue(play.isFinishing());

        open(5);
        await(() -> ShadowToast.showedToast("直播间RoomNo为空"));
        assertTrue(play.isFinishing());

        open(2);
        Fragment relogin = dialog("ConfirmMessageDialog");
        assertEquals("您的账号登录状态过期，是否重新登录？", ((TextView) relogin.getView().findViewById(R.id.tv_message)).getText().toString());
        assertFalse(joined("10002"));
    }
}
