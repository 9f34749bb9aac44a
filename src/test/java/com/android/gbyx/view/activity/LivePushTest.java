/*
 * Drives the host's live-push screen under Robolectric against the test backend, with the host
 * signed in to the app and to IM before each test. Helpers open the screen for room id 2 with a
 * push URL and read the pusher object out of a private field by reflection. They also lay out the
 * chat list at a fixed size so rows have view holders, and wait for dialogs by fragment tag. Tests
 * act through clicks, backend calls and simulated IM members in group "10002". They check the
 * pusher's flags and URL, chat rows, toasts, dialogs and backend state. Tests that need an active
 * push call live() first.
 */
package com.android.gbyx.view.activity;

import static com.android.gbyx.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gbyx.R;
import com.android.gbyx.TestBackend;
import com.android.gbyx.base.ComponentWebActivity;
import com.android.gbyx.bean.UserDto;
import com.android.gbyx.service.FloatingCameraXService;
import com.galvera.mobile.base.widget.qdcrecyclerview.QDCRecyclerView;
import com.tencent.imsdk.v2.IMCloud;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.live2.impl.V2TXLivePusherImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivePushTest {
    private static final String PUSH_URL = "rtmp://push.example/live/10002";
    /**
     * User signed in during setUp; its token is used for backend calls made as the host.
     */
    private UserDto host;
    private LivePushActivity push;
    /**
     * Kept so tests can move the screen through pause and resume after it is opened.
     */
    private ActivityController<LivePushActivity> controller;

    @Before
    public void setUp() {
        TestBackend.fresh();
        host = TestBackend.loginAs("13800000002");
        TestBackend.imLogin(host);
    }

    /**
     * setup() runs the screen through create, start and resume with room id 2 and the given URL,
     * so every field read below is taken from a resumed screen.
     */
    private void open(String pushUrl) {
        controller = Robolectric.buildActivity(LivePushActivity.class, new Intent().putExtra("id", 2L).putExtra("pushURL", pushUrl)).setup();
        push = controller.get();
    }

    /**
     * Works on any screen that declares mLivePusher; it is used on both LivePushActivity and
     * ComponentWebActivity. Reflection failures are rethrown unchecked so callers need no throws
     * clause.
     */
    private V2TXLivePusherImpl pusher(Object screen) {
        try {
            java.lang.reflect.Field field = screen.getClass().getDeclaredField("mLivePusher");
            field.setAccessible(true);
            return (V2TXLivePusherImpl) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Permissions are granted before opening because without them the screen asks instead of
     * pushing. The wait ends only once the pusher holds PUSH_URL and group 10002 has exactly one
     * member.
     */
    private void live() {
        TestBackend.grantAll();
        open(PUSH_URL);
        await(() -> PUSH_URL.equals(pusher(push).pushUrl) && ImMember.memberCount("10002") == 1);
    }

    /**
     * Without a layout pass, findViewHolderForAdapterPosition returns null. Measuring 1080 px wide
     * with up to 20000 px of height lets the list bind holders for every row that fits.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private RecyclerView chat() {
        return laidOut(push.findViewById(R.id.rv_message));
    }

    /**
     * Lays the chat list out again on each call, so rows added since the last read also have
     * holders.
     */
    private String row(int index, int id) {
        return ((TextView) chat().findViewHolderForAdapterPosition(index).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Waits for both the fragment and its view, because every caller reads or clicks through
     * getView().
     */
    private Fragment dialog(String tag) {
        await(() -> push.getSupportFragmentManager().findFragmentByTag(tag) != null
                && push.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return push.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void openingWithCameraAndMicrophonePushesAndJoins() {
        live();
        assertTrue(pusher(push).microphone);
        // Pausing the screen must turn the camera off and resuming must turn it back on; the
        // microphone is checked only while resumed.
        controller.pause();
        assertFalse(pusher(push).camera);
        controller.resume();
        assertTrue(pusher(push).camera);
    }

    @Test
    public void aFailedDetailIsToldAndNothingIsSentBeforeIt() {
        // Makes the backend fail the room-detail request, which the screen reports in a toast.
        TestBackend.get().failing.add("anon/jxDirectBroadcastingRoom/info");
        TestBackend.grantAll();
        open(PUSH_URL);
        await(() -> ShadowToast.showedToast("获取直播详情失败：服务器繁忙"));
        ((EditText) push.findViewById(R.id.et_message)).setText("欢迎");
        push.findViewById(R.id.tv_send).performClick();
        // The text is still in the field, so the send did nothing once the detail request had
        // failed.
        assertEquals("欢迎", ((EditText) push.findViewById(R.id.et_message)).getText().toString());
    }

    @Test
    public void openingWithoutThePermissionAsksToEndTheLive() {
        // No grantAll here, so opening the screen records a permission request instead of pushing.
        open(PUSH_URL);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(push).getLastRequestedPermission();
        // Answers the recorded request with -1, PERMISSION_DENIED, for both entries.
        push.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        await(() -> ShadowToast.showedToast("需要使用摄像头和麦克风才能直播，请允许权限后在使用"));
        Fragment confirm = dialog("ConfirmMessageDialog");
        assertEquals("您是否确定结束直播，并退出直播间", ((TextView) confirm.getView().findViewById(R.id.tv_message)).getText().toString());
        // Nobody joined the IM group, since the push never started.
        assertEquals(0, ImMember.memberCount("10002"));
    }

    @Test
    public void hostChatsAndSeesMembersMessagesAndGifts() {
        live();
        ((EditText) push.findViewById(R.id.et_message)).setText("欢迎");
        push.findViewById(R.id.tv_send).performClick();
        // The host's own message becomes row 0, labelled with the host role.
        await(() -> chat().getAdapter().getItemCount() == 1);
        assertEquals("主播", row(0, R.id.tv_role));
        assertEquals("欢迎", row(0, R.id.tv_message));

        // A simulated viewer with user id 3 joins and sends one TEXT and one GIFT custom message,
        // each with a JSON payload.
        ImMember viewer = new ImMember("3", "观众小李").join("10002");
        viewer.send("10002", "TEXT", "{\"role\":3,\"text\":\"主播好\"}");
        viewer.send("10002", "GIFT", "{\"giftNum\":1,\"giftIcon\":\"\",\"svgaUrl\":\"\",\"giftName\":\"鲜花\",\"displayTime\":3,\"giftBeansNum\":10}");
        // Three rows: the host's text at 0, the viewer's text at 1 and the gift line at 2.
        await(() -> chat().getAdapter().getItemCount() == 3);
        assertEquals("主播好", row(1, R.id.tv_message));
        assertEquals("观众小李 打赏给主播 “鲜花“ ×1", row(2, R.id.tv_message_gift));
        assertEquals(View.VISIBLE, push.findViewById(R.id.rl_gift).getVisibility());
    }

    @Test
    public void giftHistoryListsWhatViewersSent() {
        live();
        // Logs in as the viewer only to obtain its token, then logs in as the host again.
        String viewerToken = TestBackend.loginAs("13800000003").getToken();
        TestBackend.loginAs("13800000002");
        // The viewer sends two flowers to room 2 through the backend, so the history has a record
        // to show.
        TestBackend.call(viewerToken, "pcGiftDirectBroadcasting/sendGift", "{\"roomId\":2,\"giftId\":1,\"giftName\":\"鲜花\",\"sendGiftNum\":2,\"giftBeansNum\":10}");
        push.findViewById(R.id.ll_gift_history).performClick();
        QDCRecyclerView history = push.findViewById(R.id.rv_gift_history);
        await(() -> history.getRecyclerView().getAdapter().getItemCount() >= 1);
        // Count after the first load, used to size the expected count after the refresh.
        int before = history.getRecyclerView().getAdapter().getItemCount();
        assertEquals(View.VISIBLE, push.findViewById(R.id.ll_gift_history_right).getVisibility());
        TextView name = laidOut(history.getRecyclerView()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("观众小李", name.getText().toString());

        TestBackend.call(viewerToken, "pcGiftDirectBroadcasting/sendGift", "{\"roomId\":2,\"giftId\":1,\"giftName\":\"鲜花\",\"sendGiftNum\":1,\"giftBeansNum\":10}");
        // Refreshing is set to true before the pull so the wait can watch it drop back to false
        // when the reload ends. With before = 1 the list must then hold 2 rows; if it already held
        // 10, min(10, 11) keeps the expected count at 10.
        history.setRefreshing(true);
        TestBackend.pullToRefresh(history);
        await(() -> !history.isRefreshing() && history.getRecyclerView().getAdapter().getItemCount() == Math.min(10, before + 1));
    }

    @Test
    public void hostManagesAdminsAndMutes() {
        live();
        // Creates a fresh user, logs in once to learn its backend id, then switches back to the
        // host.
        String phone = TestBackend.newUser("路人乙");
        UserDto member = TestBackend.loginAs(phone);
        TestBackend.loginAs("13800000002");
        // Joins IM under the backend id, so the person card's admin and mute actions target a real
        // user.
        ImMember other = new ImMember(String.valueOf(member.getId()), "路人乙").join("10002");

        push.findViewById(R.id.tv_admin).performClick();
        QDCRecyclerView admins = push.findViewById(R.id.rv_admin_edit);
        // The admin list starts with a single entry before anyone is promoted.
        await(() -> admins.getRecyclerView().getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, push.findViewById(R.id.ll_admin_edit).getVisibility());

        other.send("10002", "TEXT", "{\"role\":3,\"text\":\"hi\"}");
        await(() -> chat().getAdapter().getItemCount() == 1);
        // Tapping the avatar of the member's chat row opens the person card.
        chat().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_head).performClick();
        Fragment card = dialog("livePushPersonDialog");
        assertEquals("设为管理员", ((TextView) card.getView().findViewById(R.id.tv_admin)).getText().toString());
        card.getView().findViewById(R.id.tv_admin).performClick();
        // Promotion adds a system row to the chat and a second entry to the admin list.
        await(() -> chat().getAdapter().getItemCount() == 2 && admins.getRecyclerView().getAdapter().getItemCount() == 2);
        assertEquals("系统消息：路人乙 被设置成管理员", row(1, R.id.tv_message_gift));

        // Reopens the card, whose admin button must now offer removal.
        chat().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_head).performClick();
        await(() -> push.getSupportFragmentManager().findFragmentByTag("livePushPersonDialog") != null);
        Fragment again = dialog("livePushPersonDialog");
        assertEquals("取消管理员", ((TextView) again.getView().findViewById(R.id.tv_admin)).getText().toString());
        again.getView().findViewById(R.id.tv_admin).performClick();
        // Removal adds another system row and brings the admin list back to one entry.
        await(() -> chat().getAdapter().getItemCount() == 3 && admins.getRecyclerView().getAdapter().getItemCount() == 1);
        assertEquals("系统消息：路人乙 被移除管理员", row(2, R.id.tv_message_gift));

        chat().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_head).performClick();
        await(() -> push.getSupportFragmentManager().findFragmentByTag("livePushPersonDialog") != null);
        // Muting the member adds a fourth system row.
        dialog("livePushPersonDialog").getView().findViewById(R.id.tv_mute).performClick();
        await(() -> chat().getAdapter().getItemCount() == 4);
        assertEquals("系统消息：路人乙已被禁言!", row(3, R.id.tv_message_gift));

        // The mute-all button toggles: the first click mutes everyone and the second restores
        // speech, and each click adds a row.
        push.findViewById(R.id.iv_mute_all).performClick();
        await(() -> chat().getAdapter().getItemCount() == 5);
        assertEquals("系统消息：全员已被禁言!", row(4, R.id.tv_message_gift));
        push.findViewById(R.id.iv_mute_all).performClick();
        await(() -> chat().getAdapter().getItemCount() == 6);
        assertEquals("系统消息：全员恢复发言!", row(5, R.id.tv_message_gift));
    }

    @Test
    public void addingAnAdminTwiceIsRefused() {
        live();
        ImMember viewer = new ImMember("3", "观众小李").join("10002");
        viewer.send("10002", "TEXT", "{\"role\":3,\"text\":\"hi\"}");
        await(() -> chat().getAdapter().getItemCount() == 1);
        // Makes user 3 an admin straight on the backend; the wait below expects this to add a
        // second chat row.
        TestBackend.call(host.getToken(), "jxRoomMember/save", "{\"roomId\":2,\"userId\":\"3\",\"authority\":\"[1,2]\"}");
        try {
            await(() -> chat().getAdapter().getItemCount() == 2);
            chat().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_head).performClick();
            Fragment card = dialog("livePushPersonDialog");
            // Forces the card's private admin flag to false so its button tries to add an admin
            // again, and the backend's refusal must appear as a toast.
            java.lang.reflect.Field admin = card.getClass().getDeclaredField("admin");
            admin.setAccessible(true);
            admin.set(card, false);
            card.getView().findViewById(R.id.tv_admin).performClick();
            await(() -> ShadowToast.showedToast("添加管理员失败：该用户已是管理员"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            // Deletes the admin record created above even when a wait or reflection step fails.
            TestBackend.call(host.getToken(), "jxRoomMember/delete", "{\"roomId\":2,\"ids\":[" + lastAdminRecord() + "]}");
        }
    }

    /**
     * Returns the id of the last record that the member list holds for room 2; on an empty list,
     * get(-1) throws.
     */
    private String lastAdminRecord() {
        com.google.gson.JsonArray list = TestBackend.call(host.getToken(), "jxRoomMember/findList", "{\"roomId\":2}").getAsJsonArray("data");
        return list.get(list.size() - 1).getAsJsonObject().get("id").getAsString();
    }

    @Test
    public void theMarqueePagePushesTheScreenWithAFloatingCamera() {
        live();
        // The marquee entry is shown while live, and clicking it starts a web page for the
        // HorseRunning route that carries the push URL.
        assertEquals(View.VISIBLE, push.findViewById(R.id.ll_pmd).getVisibility());
        push.findViewById(R.id.ll_pmd).performClick();
        await(() -> shadowOf(push).peekNextStartedActivity() != null);
        Intent marquee = shadowOf(push).getNextStartedActivity();
        assertTrue(marquee.getStringExtra("url").endsWith("/dist/index.html#/HorseRunning"));
        assertEquals(PUSH_URL, marquee.getStringExtra("pushPath"));

        // Builds the web page from the exact intent the live screen started.
        ActivityController<ComponentWebActivity> screen = Robolectric.buildActivity(ComponentWebActivity.class, marquee).setup();
        ComponentWebActivity page = screen.get();
        V2TXLivePusherImpl screenPusher = pusher(page);
        // A full stop and restart cycle must keep the same pusher instance, still capturing the
        // screen and holding the URL.
        screen.pause().stop().restart().resume();
        assertSame(screenPusher, pusher(page));
        assertTrue(screenPusher.screenCapture);
        assertEquals(PUSH_URL, screenPusher.pushUrl);
        // Opening the page also starts the floating camera service.
        Intent service = shadowOf(page).getNextStartedService();
        assertEquals(FloatingCameraXService.class.getName(), service.getComponent().getClassName());

        // Finishing the page stops the capture, clears the URL and stops that service.
        page.finish();
        assertFalse(screenPusher.screenCapture);
        assertNull(screenPusher.pushUrl);
        assertEquals(FloatingCameraXService.class.getName(), shadowOf(page).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void endingTheLiveTellsTheViewersAndCloses() {
        live();
        // Collects the description of every custom message the viewer receives.
        List<String> messages = new ArrayList<>();
        ImMember viewer = new ImMember("3", "观众小李").join("10002");
        IMCloud.messageManager(viewer.client).addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage message) {
                messages.add(message.getCustomElem().getDescription());
            }
        });
        // The back key ends in finish() (Activity.onBackPressed), which this screen turns into a
        // confirmation.
        push.finish();
        Fragment confirm = dialog("ConfirmMessageDialog");
        // Cancelling the confirmation leaves the screen running.
        confirm.getView().findViewById(R.id.tv_cancel).performClick();
        await(() -> true);
        assertFalse(push.isFinishing());

        push.finish();
        await(() -> push.getSupportFragmentManager().findFragmentByTag("ConfirmMessageDialog") != null);
        // Confirming finishes the screen, and the viewer must receive "CLOSE".
        dialog("ConfirmMessageDialog").getView().findViewById(R.id.tv_confirm).performClick();
        await(() -> push.isFinishing() && messages.contains("CLOSE"));
        // The backend's room detail must now report a broadcasting status of 2.
        assertEquals(2, TestBackend.call(host.getToken(), "anon/jxDirectBroadcastingRoom/info", "{\"id\":2}")
                .getAsJsonObject("data").get("directBroadcastingStatus").getAsInt());
    }

    @Test
    public void anEmptyPushUrlIsRefused() {
        TestBackend.grantAll();
        // An empty URL is refused with a toast, and the pusher never receives a URL.
        open("");
        await(() -> ShadowToast.showedToast("推流地址错误"));
        assertNull(pusher(push).pushUrl);
    }
}
