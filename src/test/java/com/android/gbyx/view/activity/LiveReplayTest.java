/*
 * Opens the replay screen for a room id against a freshly reset backend and checks the history
 * list, the header texts and which video the JiaoZi player holds.
 */
package com.android.gbyx.view.activity;

import static com.android.gbyx.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gbyx.R;
import com.android.gbyx.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

@RunWith(RobolectricTestRunner.class)
public class LiveReplayTest {
    private ActivityController<LiveReplayActivity> controller;
    private LiveReplayActivity replay;

    @Before
    public void setUp() {
        TestBackend.fresh();
    }

    /** The player is static in JiaoZi; it is released while this test's app still stands. */
    @After
    public void tearDown() {
        Jzvd.releaseAllVideos();
    }

    /**
     * Starts the screen with the room id and a title extra and runs it to resumed.
     */
    private void open(long id) {
        Intent intent = new Intent().putExtra("id", id).putExtra("roomTitle", "回放");
        controller = Robolectric.buildActivity(LiveReplayActivity.class, intent).setup();
        replay = controller.get();
    }

    /**
     * Returns null while no data source is set, which the empty-list test relies on.
     */
    private String playing() {
        JzvdStd player = replay.findViewById(R.id.jz_video);
        return player.jzDataSource == null ? null : (String) player.jzDataSource.getCurrentUrl();
    }

    /**
     * Measures and lays the list out 1080 px wide so its rows get view holders; without this the
     * holder lookups return null.
     */
    private RecyclerView list() {
        RecyclerView list = replay.findViewById(R.id.rv_history);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void openingAReplayPlaysItsFirstVideo() {
        open(3);
        TextView playCount = replay.findViewById(R.id.tv_play_num);
        // Waits until the adapter is attached and both the title and the play count have been
        // filled in by the backend reply.
        await(() -> list().getAdapter() != null && "往期回放".equals(((TextView) replay.findViewById(R.id.tv_title)).getText().toString())
                && playCount.getText().length() > 0);
        // Room 3 has three replays, and the first one starts playing.
        assertEquals(3, list().getAdapter().getItemCount());
        assertTrue(playing().endsWith("/files/replay-1.mp4"));
        assertEquals("• 直播回放  |  38人次", playCount.getText().toString());
    }

    @Test
    public void tappingAnotherVideoSwitchesThePlayer() {
        open(3);
        await(() -> list().getAdapter() != null);
        // Tapping the second row switches the player to replay-2; tapping the third row leaves
        // replay-2 playing.
        list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_history).performClick();
        assertTrue(playing().endsWith("/files/replay-2.mp4"));
        list().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_history).performClick();
        assertTrue(playing().endsWith("/files/replay-2.mp4"));
    }

    @Test
    public void backLeavesAndReleasesThePlayer() {
        open(3);
        await(() -> playing() != null);
        // Back, followed by a pause, must finish the screen and leave no current player.
        replay.onBackPressed();
        controller.pause();
        assertTrue(replay.isFinishing());
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void anEmptyReplayListShowsNoPlayerError() {
        // Room 2 has no replays: the list is empty, no source is set and no toast is shown.
        open(2);
        await(() -> list().getAdapter() != null);
        assertEquals(0, list().getAdapter().getItemCount());
        assertNull(playing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
