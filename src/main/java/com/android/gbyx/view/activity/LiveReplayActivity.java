/*
 * Replay screen for one live room whose id comes from the intent. onCreate fires three presenter
 * requests (replay list, room detail, play count), and the matching View callbacks fill the list,
 * title and count label. Tapping a list item plays its video in the JzvdStd player, and the first
 * item starts on its own. Back first lets the player handle the press, and pausing releases all
 * videos.
 */
package com.android.gbyx.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.android.gbyx.R;
import com.android.gbyx.adapter.LiveHistoryAdapter;
import com.android.gbyx.base.BaseActivity;
import com.android.gbyx.bean.LiveDetailDto;
import com.android.gbyx.bean.LiveHistoryItemDto;
import com.android.gbyx.contract.LiveReplayContract;
import com.android.gbyx.model.LiveReplayModel;
import com.android.gbyx.presenter.LiveReplayPresenter;
import com.hjq.toast.ToastUtils;

import java.util.List;

/**
 * 直播回放
 * */
public class LiveReplayActivity extends BaseActivity implements LiveReplayContract.View {

    private ImageView ivBack;
    private JzvdStd jzvdStd;
    private RecyclerView rvHistory;
    private Long id;
    private String roomTitle;
    private TextView tvTitle;
    private TextView tvPlayNum;

    private LiveHistoryAdapter adapter;

    private LiveReplayPresenter liveReplayPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_replay);

        liveReplayPresenter = new LiveReplayPresenter(new LiveReplayModel(this));
        liveReplayPresenter.attachView(this);

        // The id defaults to 0 when the extra is missing. That 0 is still passed to all three
        // requests below.
        id = getIntent().getLongExtra("id", 0);
        roomTitle = getIntent().getStringExtra("roomTitle");
        initView();
        initListener();
        initCloudVideo();

        liveReplayPresenter.findList(id);
        liveReplayPresenter.getLiveDetail(id);
        liveReplayPresenter.getLiveDetailNumber(id);
    }

    private void initCloudVideo(){
        jzvdStd.fullscreenButton.setVisibility(View.VISIBLE);
        jzvdStd.titleTextView.setVisibility(View.VISIBLE);
    }

    private void initView(){
        ivBack = findViewById(R.id.iv_back);
        jzvdStd = findViewById(R.id.jz_video);
        rvHistory = findViewById(R.id.rv_history);
        tvTitle = findViewById(R.id.tv_title);
        tvPlayNum = findViewById(R.id.tv_play_num);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvHistory.setLayoutManager(layoutManager);

        // The title from the intent shows at once. getLiveDetailSuccess later overwrites it, even
        // with an empty string.
        if (!TextUtils.isEmpty(roomTitle)){
            tvTitle.setText(roomTitle);
        }
    }

    private void initListener(){
        ivBack.setOnClickListener(v -> LiveReplayActivity.this.onBackPressed());
    }

    @Override
    public void findListSuccess(List<LiveHistoryItemDto> list, Integer total) {
        // A new adapter is built on each success. The click listener reads from this same list, so
        // positions match the shown rows.
        adapter = new LiveHistoryAdapter(this, list);
        rvHistory.setAdapter(adapter);

        adapter.setOnClickListener(new LiveHistoryAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Items without a video URL are ignored. The player is set up with an empty title.
                if (!TextUtils.isEmpty(list.get(position).getVideoUrl())){
                    jzvdStd.setUp(list.get(position).getVideoUrl(), "");
                    jzvdStd.startVideo();
                }
            }
        });

        // Starts the first replay automatically when it has a video URL.
        if (list.size() > 0 && !TextUtils.isEmpty(list.get(0).getVideoUrl())){
            jzvdStd.setUp(list.get(0).getVideoUrl(),"");
            jzvdStd.startVideo();
        }
    }

    @Override
    public void findListError(String errorMsg) {
        ToastUtils.show("获取回放列表失败：" + errorMsg);
    }

    @Override
    public void getLiveDetailSuccess(LiveDetailDto dto) {
        if (dto != null && dto.getRoomTitle() != null){
            tvTitle.setText(dto.getRoomTitle());
        }else {
            // A null detail or a missing title clears the title, including one set from the
            // intent.
            tvTitle.setText("");
        }
    }

    @Override
    public void getLiveDetailError(String errorMsg) {
    }

    @Override
    public void getLiveDetailNumberSuccess(Integer playNumber) {
        // For playNumber 25 the label reads "• 直播回放  |  25人次".
        tvPlayNum.setText("• 直播回放" + "  |  " + playNumber + "人次");
    }

    @Override
    public void getLiveDetailNumberError(String errorMsg) {
        // On failure the label keeps its fixed text and leaves the count blank.
        tvPlayNum.setText("• 直播回放" + "  |   人次");
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground. This class does not restart it
        // on resume.
        Jzvd.releaseAllVideos();
    }
}
