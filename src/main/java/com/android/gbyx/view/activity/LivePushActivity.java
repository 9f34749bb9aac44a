/*
 * Runs the host side of a live broadcast: it pushes camera and microphone over RTMP to the push
 * URL from the intent, joins the room's IM group, and shows chat, gifts, admins and mute state
 * over the video. Startup is a chain. Once camera and microphone permission is granted, the
 * presenter fetches the viewer base number and then the live detail. getLiveDetailSuccess starts
 * the push, joins the group named by the room number and installs the group and message listeners.
 * Incoming IM messages and group custom data become MessageDto rows through the notify methods,
 * and gifts also become a queued SVGA animation and a timed banner. finish() is overridden so that
 * closing first asks for confirmation and ends the live through the presenter.
 */
package com.android.gbyx.view.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gbyx.R;
import com.android.gbyx.adapter.LiveMessageAdapter;
import com.android.gbyx.adapter.LivePushAdminEditAdapter;
import com.android.gbyx.adapter.LivePushGiftHistoryAdapter;
import com.android.gbyx.base.BaseActivity;
import com.android.gbyx.bean.LiveDetailDto;
import com.android.gbyx.bean.LiveGiftHistoryDto;
import com.android.gbyx.bean.LiveGroupAdminDto;
import com.android.gbyx.bean.LiveMessageGroupCustomBaseDto;
import com.android.gbyx.bean.LiveMessageGroupCustomDZPDto;
import com.android.gbyx.bean.LiveMessageGroupCustomDto;
import com.android.gbyx.bean.LiveMessageGroupCustomMuteDto;
import com.android.gbyx.bean.LiveMessageGroupCustomMutePersonDto;
import com.android.gbyx.bean.MessageDto;
import com.android.gbyx.bean.UserDto;
import com.android.gbyx.bean.V2TIMMessageGiftJsonDto;
import com.android.gbyx.bean.V2TIMMessageNormalJsonDto;
import com.android.gbyx.contract.LivePushContract;
import com.android.gbyx.model.LivePushModel;
import com.android.gbyx.presenter.LivePushPresenter;
import com.android.gbyx.utils.LogUtils;
import com.android.gbyx.view.custom.GradientColorTextView;
import com.android.gbyx.view.dialog.ConfirmMessageDialog;
import com.android.gbyx.view.dialog.LivePushPersonDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.galvera.android.base.library.third.rxpermissions2.RxPermissions;
import com.galvera.android.base.utils.JsonUtils;
import com.galvera.android.base.utils.ToastUtils;
import com.galvera.client.qdcweb.js.navigation.NavigationBean;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;
import com.galvera.mobile.base.widget.qdcrecyclerview.QDCRecyclerView;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the presenter's view contract, so every presenter result arrives here through a
 * matching Success or Error method.
 */
public class LivePushActivity extends BaseActivity implements LivePushContract.View {
    private TXCloudVideoView mPusherView;
    private V2TXLivePusher mLivePusher;
    /**
     * Live id from the intent, 0 when the extra is absent, and passed to every presenter call.
     */
    private Long id;
    private TextView tvPlayNum;
    private EditText etMessage;
    private TextView tvSend;
    private LinearLayout llRight;
    private TextView tvGiftHistory;
    private LinearLayout llGiftHistory;
    private GradientColorTextView tvGiftUsername;
    private GradientColorTextView tvGiftNum;
    private QDCRecyclerView rvAdminEdit;
    private LivePushAdminEditAdapter adminEditAdapter;
    private LinearLayout llAdminEdit;
    private ImageView ivGiftIcon;
    private RelativeLayout rlGift;
    private SVGAImageView ivSVGA;
    private LinearLayout llGiftHistoryRight;
    private View viewRightLine;
    private QDCRecyclerView rvGiftHistory;
    private LivePushGiftHistoryAdapter giftHistoryAdapter;
    /**
     * Backs giftHistoryAdapter and is refilled in place by getGiftHistorySuccess, so the adapter
     * keeps reading the same list object.
     */
    private List<LiveGiftHistoryDto> giftHistoryDtos = new ArrayList<>();
    /**
     * Push address from the intent, used by onResume and getLiveDetailSuccess and passed to the
     * draw page.
     */
    private String pushURL;
    private LivePushPresenter livePushPresenter;
    /**
     * Queue of SVGA URLs from received gifts; index 0 is the one loading or playing and is removed
     * when it ends or fails.
     */
    private List<String> svgaShowList = new ArrayList<>();
    /**
     * True while an animation from svgaShowList is in progress, which makes showSVGA return at
     * once so later gifts only wait in the queue.
     */
    private boolean isShowSvge = false;
    private RecyclerView rvMessage;
    private LiveMessageAdapter liveMessageAdapter;
    /**
     * Chat rows shared with liveMessageAdapter; only the notify methods append to it, and click
     * positions index it directly.
     */
    private List<MessageDto> messageDtoList = new ArrayList<>();
    /**
     * Null until getLiveDetailSuccess; its room number is the IM group id for sending, joining,
     * member lookups, mute state and quitting.
     */
    private LiveDetailDto liveDetailDto;
    private ImageView ivMuteAll;
    /**
     * Admin records shared with adminEditAdapter; adapter positions index it directly, and the
     * chat click matches senders against it.
     */
    private List<LiveGroupAdminDto> liveGroupAdminDtoList = new ArrayList<>();
    private TextView tvAdmin;
    /**
     * Last all-muted state read by setMuteType; it decides which mute type the ivMuteAll button
     * sends.
     */
    private boolean muteType = false;
    private V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener;
    /**
     * Lets finish() really close the activity; it is set only after a confirm dialog or the
     * re-login prompt is answered.
     */
    private boolean canFinish = false;
    /**
     * Pending timer that hides the gift banner, kept so a newer gift can cancel the older
     * countdown.
     */
    private Disposable disposable;
    private LinearLayout llPMD;
    /**
     * Base number added to the group's online member count in the viewer label; it stays 0 if its
     * request fails.
     */
    private int playNumber = 0;
    RxPermissions rxPermissions;
    /**
     * Current user, parsed from JSON stored in mmkv; it stays null when nothing is stored.
     */
    UserDto userDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_push);
        // Neither extra is validated here; an empty push URL is only caught later in
        // getLiveDetailSuccess.
        id = getIntent().getLongExtra("id",0L);
        pushURL = getIntent().getStringExtra("pushURL");

        // The presenter must be attached before the permission result triggers its first requests.
        livePushPresenter = new LivePushPresenter(new LivePushModel(this));
        livePushPresenter.attachView(this);

        // The pusher is created once here, while onResume configures it and starts the push each
        // time the activity resumes.
        mLivePusher = new V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP);
        // initView must run first because initListener and initMessage use the views it finds.
        initView();
        initListener();
        initMessage();

        // userDto is a field and is null on a fresh create, so it is loaded from mmkv here; the
        // send callback repeats the same lookup if it is still null.
        if(userDto == null){//账号信息
            String userDtoStr = mmkv.decodeString("userDto");
            if(!TextUtils.isEmpty(userDtoStr)){
                userDto = JsonUtils.fromJson(userDtoStr , UserDto.class);
            }
        }

        rxPermissions = new RxPermissions(this);
        // The rest of startup waits for the permission result.
        requestPermissionZhibo();
    }

    /**
     * Requests camera and microphone together, and granted is true only when both are allowed. On
     * grant, the viewer number request starts; its callbacks then load the live detail, while the
     * admin list loads alongside. On denial, finish() runs, which with canFinish still false shows
     * the confirm dialog instead of closing.
     */
    private void requestPermissionZhibo(){
        rxPermissions
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> {
                    if(granted){ //permission granted
                        livePushPresenter.getLiveDetailNumber(id);
                        livePushPresenter.getAdminList(id);
                    } else {
                        ToastUtils.showToast("需要使用摄像头和麦克风才能直播，请允许权限后在使用");
                        finish();
                    }
                });
    }

    private void initView() {
        mPusherView = findViewById(R.id.pusher_tx_cloud_view);
        llRight = findViewById(R.id.ll_right);
        viewRightLine = findViewById(R.id.view_right_line);
        rvGiftHistory = findViewById(R.id.rv_gift_history);
        llGiftHistory = findViewById(R.id.ll_gift_history);
        llGiftHistoryRight = findViewById(R.id.ll_gift_history_right);
        tvGiftHistory = findViewById(R.id.tv_gift_history);
        ivSVGA = findViewById(R.id.iv_svga);
        rlGift = findViewById(R.id.rl_gift);
        ivGiftIcon = findViewById(R.id.iv_gift_icon);
        tvGiftUsername = findViewById(R.id.tv_gift_username);
        tvGiftNum = findViewById(R.id.tv_gift_num);
        tvPlayNum = findViewById(R.id.tv_play_num);
        llAdminEdit = findViewById(R.id.ll_admin_edit);
        rvAdminEdit = findViewById(R.id.rv_admin_edit);
        tvAdmin = findViewById(R.id.tv_admin);
        llPMD = findViewById(R.id.ll_pmd);
        ivMuteAll = findViewById(R.id.iv_mute_all);


        //礼物打赏区
        rvGiftHistory.setRefreshEnable(true);
        // Gift history only ever loads the first page of 10 through pull-to-refresh, so load-more
        // is turned off.
        rvGiftHistory.setLoadMoreEnable(false);
        LinearLayoutManager gridLayoutManagerGift = new LinearLayoutManager(this);
        gridLayoutManagerGift.setOrientation(GridLayoutManager.VERTICAL);
        rvGiftHistory.getRecyclerView().setLayoutManager(gridLayoutManagerGift);
        giftHistoryAdapter = new LivePushGiftHistoryAdapter(this,giftHistoryDtos);
        rvGiftHistory.getRecyclerView().setAdapter(giftHistoryAdapter);

        //管理员
        rvAdminEdit.setRefreshEnable(true);
        rvAdminEdit.setLoadMoreEnable(false);
        // Admins are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvAdminEdit.getRecyclerView().setLayoutManager(gridLayoutManager);
        adminEditAdapter = new LivePushAdminEditAdapter(this,liveGroupAdminDtoList);
        // Tapping an admin cell removes that admin immediately, with no confirmation step.
        adminEditAdapter.setOnClickListener(new LivePushAdminEditAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                adminClick(position);
            }
        });
        rvAdminEdit.getRecyclerView().setAdapter(adminEditAdapter);

        tvSend = findViewById(R.id.tv_send);
        rvMessage = findViewById(R.id.rv_message);
        etMessage = findViewById(R.id.et_message);
    }

    private void adminClick(int position){
        // Positions past the end of the list are ignored. Removal uses the record's own id, not
        // its user id, and both the success and error callbacks reload the list.
        if(liveGroupAdminDtoList != null && liveGroupAdminDtoList.size() > position){
            LiveGroupAdminDto liveGroupAdminDto = liveGroupAdminDtoList.get(position);
            livePushPresenter.removeAdmin(id,String.valueOf(liveGroupAdminDto.getId()));
        }
    }

    /**
     * 消息展示区
     */
    private void initMessage(){
        // stackFromEnd keeps the newest chat rows at the bottom, next to the input field.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        linearLayoutManager.setStackFromEnd(true);
        rvMessage.setLayoutManager(linearLayoutManager);
        liveMessageAdapter = new LiveMessageAdapter(this,messageDtoList);
        liveMessageAdapter.setOnClickListener(new LiveMessageAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // A row counts as the host's own only when both its nickname and its head image
                // match userDto, and only other rows open the dialog. For example, a row with the
                // same nickname but a different avatar still opens it.
                if(!userDto.getNickName().equals(messageDtoList.get(position).getUserName()) || !userDto.getHeadImgSrc().equals(messageDtoList.get(position).getFaceUrl())){
                    boolean isAdmin = false;
                    // A sender counts as an admin only when user id, head image and nickname all
                    // match one admin record, so a changed nickname makes the dialog treat that
                    // sender as a non-admin.
                    for (LiveGroupAdminDto dto : liveGroupAdminDtoList){
                        if(messageDtoList.get(position).getSender().equals(String.valueOf(dto.getUserId()))
                                && dto.getHeadImg().equals(messageDtoList.get(position).getFaceUrl())
                                && dto.getNickName().equals(messageDtoList.get(position).getUserName())){ //判断当前点击用户IM的管理员
                            isAdmin = true;
                            break;
                        }
                    }

                    List<String> member = new ArrayList<>();
                    member.add(messageDtoList.get(position).getSender());
                    // Copied into an effectively final local so the anonymous callback can read
                    // it.
                    boolean finalAdmin = isAdmin;
                    // Looks up the sender in the room's group to read the current mute deadline;
                    // if the lookup fails or returns nothing, no dialog appears.
                    V2TIMManager.getGroupManager().getGroupMembersInfo(String.valueOf(liveDetailDto.getRoomNo()), member, new V2TIMSendCallback<List<V2TIMGroupMemberFullInfo>>() {
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfoList) {
                            if(v2TIMGroupMemberFullInfoList != null && v2TIMGroupMemberFullInfoList.size() > 0){
                                V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = v2TIMGroupMemberFullInfoList.get(0);
                                // getMuteUntil is compared with the current time in whole seconds.
                                // For example, a deadline of 1000 against a current time of 999
                                // seconds means muted.
                                boolean isMute = v2TIMGroupMemberFullInfo.getMuteUntil() > System.currentTimeMillis()/1000;
                                //管理员 禁言
                                LivePushPersonDialog livePushPersonDialog = new LivePushPersonDialog();
                                livePushPersonDialog.setAdmin(finalAdmin);
                                livePushPersonDialog.setMute(isMute);
                                livePushPersonDialog.setUserId(messageDtoList.get(position).getSender());
                                livePushPersonDialog.setName(messageDtoList.get(position).getUserName());
                                livePushPersonDialog.setHead(messageDtoList.get(position).getFaceUrl());
                                livePushPersonDialog.show(getSupportFragmentManager(),"livePushPersonDialog");
                                livePushPersonDialog.setListener(new LivePushPersonDialog.onClickListener() {
                                    @Override
                                    public void admin(boolean isAdmin, String userId) {
                                        // isAdmin is the state the dialog asks for. False means
                                        // remove, which needs the admin record id: it is found by
                                        // comparing each record's user id, as text, with userId,
                                        // and records with a null user id are skipped. If no
                                        // record matches, no request is sent.
                                        if(!isAdmin){//删除管理员
                                            String id = null;
                                            for(LiveGroupAdminDto dto : liveGroupAdminDtoList){
                                                if(dto.getUserId() != null){
                                                    if(String.valueOf(dto.getUserId()).equals(userId)){
                                                        id = String.valueOf(dto.getId());
                                                        break;
                                                    }
                                                }

                                            }
                                            if(id != null){
                                                livePushPresenter.removeAdmin(LivePushActivity.this.id,id);
                                            }
                                        }else{//添加管理员
                                            // Adding passes the IM user id directly, so no record
                                            // lookup is needed.
                                            livePushPresenter.addAdmin(LivePushActivity.this.id,userId);
                                        }
                                        livePushPersonDialog.dismiss();
                                    }

                                    @Override
                                    public void mute(boolean mute,String userId) {//禁言
                                        List<String> ids = new ArrayList<>();
                                        ids.add(userId);
                                        // Muting passes type 3 with a duration of 3600*24*3, which
                                        // is 259200, and unmuting passes type 4 with 0. In both
                                        // cases the id list holds only this user.
                                        if(mute){//添加禁言
                                            livePushPresenter.mute(LivePushActivity.this.id,3,ids,3600*24*3);
                                        }else{//禁言取消
                                            livePushPresenter.mute(LivePushActivity.this.id,4,ids,0);
                                        }
                                        livePushPersonDialog.dismiss();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgress(int i) {

                        }
                    });

                }
            }
        });
        rvMessage.setAdapter(liveMessageAdapter);
    }

    //隐藏导航栏
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, so the fullscreen state with hidden navigation is applied
        // again each time the window regains focus.
        super.onWindowFocusChanged(hasFocus);
        //隐藏导航
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  //隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY //点击屏幕状态栏和导航栏不漂出来
        );
    }

    private void initListener(){
        // The gift history and admin panels share the right side and are kept exclusive.
        // llRight.performClick is the single reset that hides both panels and restores both
        // buttons' idle style.
        llGiftHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An open admin panel is closed first, so the gift panel opens alone.
                if(llAdminEdit.getVisibility() == View.VISIBLE){
                    tvAdmin.setBackground(getResources().getDrawable(R.drawable.bg_shape_99000000_40dp));
                    tvAdmin.setTextColor(Color.parseColor("#FFD028"));
                    llRight.performClick();
                }

                // A second tap on an open gift panel closes it; otherwise the panel opens and
                // fetches page 1 with 10 items. Trace with the admin panel open: the block above
                // resets everything, the gift panel is now gone, so this else branch opens it.
                if(llGiftHistoryRight.getVisibility() == View.VISIBLE){
                    llGiftHistory.setBackground(getResources().getDrawable(R.drawable.bg_shape_99000000_40dp));
                    tvGiftHistory.setTextColor(Color.parseColor("#FFD028"));
                    llRight.performClick();
                }else{
                    llGiftHistory.setBackground(getResources().getDrawable(R.drawable.bg_shape_ffd028_40dp));
                    tvGiftHistory.setTextColor(Color.WHITE);
                    llGiftHistoryRight.setVisibility(View.VISIBLE);
                    viewRightLine.setVisibility(View.VISIBLE);
                    livePushPresenter.getGiftHistory(1,10,id);
                }
            }
        });

        tvAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the gift button: it closes gift history first, then toggles the admin
                // panel and reloads the admin list when opening it.
                if(llGiftHistoryRight.getVisibility() == View.VISIBLE){
                    llGiftHistory.setBackground(getResources().getDrawable(R.drawable.bg_shape_99000000_40dp));
                    tvGiftHistory.setTextColor(Color.parseColor("#FFD028"));
                    llRight.performClick();
                }

                if(llAdminEdit.getVisibility() == View.VISIBLE){
                    tvAdmin.setBackground(getResources().getDrawable(R.drawable.bg_shape_99000000_40dp));
                    tvAdmin.setTextColor(Color.parseColor("#FFD028"));
                    llRight.performClick();
                }else{
                    tvAdmin.setBackground(getResources().getDrawable(R.drawable.bg_shape_ffd028_40dp));
                    tvAdmin.setTextColor(Color.WHITE);
                    llAdminEdit.setVisibility(View.VISIBLE);
                    viewRightLine.setVisibility(View.VISIBLE);
                    livePushPresenter.getAdminList(id);
                }
            }
        });

        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the right area closes whichever panel is open, and the two buttons call
                // this listener programmatically for the same reset.
                viewRightLine.setVisibility(View.GONE);
                llGiftHistoryRight.setVisibility(View.GONE);
                llAdminEdit.setVisibility(View.GONE);

                llGiftHistory.setBackground(getResources().getDrawable(R.drawable.bg_shape_99000000_40dp));
                tvGiftHistory.setTextColor(Color.parseColor("#FFD028"));

                tvAdmin.setBackground(getResources().getDrawable(R.drawable.bg_shape_99000000_40dp));
                tvAdmin.setTextColor(Color.parseColor("#FFD028"));
            }
        });

        // Pull-to-refresh always reloads page 1, which replaces the whole list.
        rvGiftHistory.setOnRefreshListener(() -> livePushPresenter.getGiftHistory(1,10,id));


        rvAdminEdit.setOnRefreshListener(() -> livePushPresenter.getAdminList(id));

        //发送
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input sends nothing, and nothing is sent before the
                // room's group is known. The text that is sent is not trimmed.
                if(TextUtils.isEmpty(etMessage.getText().toString().trim()) || liveDetailDto == null){
                    return;
                }

                // Chat text is sent as a custom message: JSON holding role 1 and the text, with
                // the description TEXT, which is the same description onRecvNewMessage dispatches
                // on.
                V2TIMMessageNormalJsonDto v2TIMMessageNormalJsonDto = new V2TIMMessageNormalJsonDto();
                v2TIMMessageNormalJsonDto.setRole(1);
                v2TIMMessageNormalJsonDto.setText(etMessage.getText().toString());
                // getBytes uses the platform default charset, UTF-8 on Android, and receivers
                // decode the data with new String in the same way.
                V2TIMMessage v2TIMMessage =  V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.toJson(v2TIMMessageNormalJsonDto).getBytes(),"TEXT",null);
                String groupId = String.valueOf(liveDetailDto.getRoomNo());
                // The receiver is null because the target is the room's group, named by the room
                // number as text.
                V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, groupId, 0,false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        LogUtils.e("发送成功：");
                        // On success the input is cleared and the host's own row is appended
                        // locally from userDto, which is reloaded from mmkv if still null; with no
                        // stored user, no row is added.
                        etMessage.setText("");
                        if(userDto == null){
                            String userDtoStr = mmkv.decodeString("userDto");
                            if(!TextUtils.isEmpty(userDtoStr)){
                                userDto = JsonUtils.fromJson(userDtoStr , UserDto.class);
                            }
                        }
                        if(userDto != null){
                            notifyNormalMessage(userDto.getHeadImgSrc(),userDto.getNickName(),v2TIMMessageNormalJsonDto.getRole(),v2TIMMessageNormalJsonDto.getText(),String.valueOf(userDto.getId()));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                        // Only code 10017 shows a toast, while every failure is logged.
                        if(code == 10017){
                            com.hjq.toast.ToastUtils.show("发送失败，当前已禁言。");
                        }
                        LogUtils.e("发送失败：" + msg);
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
            }
        });

        ivMuteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends 2 when muteType says the group is all-muted and 1 otherwise, with an empty
                // id list and the same 259200 duration as a single mute. muteType itself changes
                // only when setMuteType runs again after a scene 2 notification.
                livePushPresenter.mute(id,muteType ? 2 : 1,new ArrayList<String>(),3600*24*3);
            }
        });
    }

    /**
     * 播放SVGA动画
     */
    private void showSVGA() {
        // Plays svgaShowList.get(0) unless an animation is already in progress. The only caller
        // outside this method adds a URL just before calling, and the recursive calls check the
        // size, so the list is never empty here. When playback finishes, decoding fails or the URL
        // is malformed, the head is removed, the flag is cleared and the next URL, if any, is
        // played. Example: gifts A and B arrive together; A plays, B's call returns at once, and
        // A's onFinished removes A and starts B.
        if(!isShowSvge){
            try {
                // The flag is set before the asynchronous decode, so gifts that arrive meanwhile
                // are only queued.
                isShowSvge = true;
                ivSVGA.setVisibility(View.VISIBLE);
                SVGAParser svgaParser = new SVGAParser(this);
                svgaParser.decodeFromURL(new URL(svgaShowList.get(0)), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        if(ivSVGA != null){
                            // The decoded animation starts here, and its end is reported to the
                            // onFinished callback set below, which advances the queue.
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            ivSVGA.setImageDrawable(drawable);
                            ivSVGA.startAnimation();
                        }
                    }
                    @Override
                    public void onError() {
                        ivSVGA.setVisibility(View.GONE);
                        isShowSvge = false;
                        svgaShowList.remove(svgaShowList.get(0));
                        if(svgaShowList.size() > 0){
                            showSVGA();
                        }
                    }
                });
                // A new callback is set for each animation; only onFinished acts, clearing the
                // drawable before the next URL is decoded.
                ivSVGA.setCallback(new SVGACallback(){

                    @Override
                    public void onFinished() {
                        ivSVGA.setImageDrawable(null);
                        ivSVGA.clear();
                        ivSVGA.setVisibility(View.GONE);
                        isShowSvge = false;
                        svgaShowList.remove(svgaShowList.get(0));
                        if(svgaShowList.size() > 0){
                            showSVGA();
                        }
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A malformed URL never reaches the parser, so the queue is advanced here
                // directly.
                isShowSvge = false;
                svgaShowList.remove(svgaShowList.get(0));
                if(svgaShowList.size() > 0){
                    showSVGA();
                }
            }
        }

    }

    /**
     * Second step of startup, reached from both viewer number callbacks. It stores the detail,
     * starts the push, sets the draw entry, joins the room group, reads its mute state and
     * installs the group and message listeners, all of which rely on liveDetailDto being set
     * first.
     */
    @Override
    public void getLiveDetailSuccess(LiveDetailDto liveDetailDto) {
        this.liveDetailDto = liveDetailDto;
        // An empty push URL calls finish(), which only asks for confirmation; the return keeps the
        // rest of the setup from running.
        if(TextUtils.isEmpty(pushURL)){
            com.hjq.toast.ToastUtils.show("推流地址错误");
            finish();
            return;
        }

        // startPush returns 0 on success. Any other code is shown raw in a toast, and -5 also
        // writes a log line. onResume also calls startPush with the same URL each time the
        // activity resumes.
        int ret = mLivePusher.startPush(pushURL);
        if(ret != 0) {
            com.hjq.toast.ToastUtils.show(""+ret);
            if(ret == -5){
                LogUtils.e("startRTMPPush: license 校验失败");
            }
        }
        //抽奖字条跳转
        llPMD.setVisibility(View.GONE);
        if(liveDetailDto.getHasDraw() != null && liveDetailDto.getHasDraw() == 1
            && liveDetailDto.getDrawType() != null && liveDetailDto.getDrawType() == 2
        ){
            llPMD.setVisibility(View.VISIBLE);
        }


        // Joins the group named by the room number, and success needs no action.
        V2TIMManager.getInstance().joinGroup(String.valueOf(liveDetailDto.getRoomNo()), "1111", new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
                // Error 6014 shows a prompt that cannot be cancelled, and both of its buttons set
                // canFinish and close; confirm also posts doLoginOut on EventBus. Any other error
                // only shows its description.
                if(code == 6014){
                    //重新登录
                    ConfirmMessageDialog confirmMessageDialog = new ConfirmMessageDialog();
                    confirmMessageDialog.setCancelable(false);
                    confirmMessageDialog.setMessage("您的账号登录状态过期，是否重新登录？");
                    confirmMessageDialog.setListener(new ConfirmMessageDialog.onClickListener() {
                        @Override
                        public void confirm() {
                            confirmMessageDialog.dismiss();
                            EventBus.getDefault().post("doLoginOut");

                            canFinish = true;
                            finish();
                        }

                        @Override
                        public void cancel() {
                            confirmMessageDialog.dismiss();

                            canFinish = true;
                            finish();
                        }
                    });
                    try {
                        // show is wrapped because, from an async callback, the fragment manager
                        // may already have saved its state and throw IllegalStateException.
                        confirmMessageDialog.show(getSupportFragmentManager(),"ConfirmMessageDialog");
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }else {
                    com.hjq.toast.ToastUtils.show("加入失败：" + desc);
                }
            }
        });


        // Reads the group's current all-mute state to set muteType and the mute button icon.
        setMuteType();

        // The group manager holds one listener, so this replaces any earlier one; onDestroy clears
        // it.
        V2TIMManager.getInstance().setGroupListener(new V2TIMGroupListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupID, memberList);
                // Enter and leave events both re-query the full online count instead of adding or
                // subtracting one. The label adds playNumber, so 12 online members and a
                // playNumber of 30 show 42.
                V2TIMManager.getGroupManager().getGroupOnlineMemberCount(String.valueOf(liveDetailDto.getRoomNo()), new V2TIMValueCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        int num = integer + playNumber;
                        tvPlayNum.setText("•直播中  |  " + num + "人次");
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });

            }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                super.onMemberLeave(groupID, member);
                V2TIMManager.getGroupManager().getGroupOnlineMemberCount(String.valueOf(liveDetailDto.getRoomNo()), new V2TIMValueCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        int num = integer + playNumber;
                        tvPlayNum.setText("•直播中  |  " + num + "人次");
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
            }

            @Override
            public void onReceiveRESTCustomData(String groupID, byte[] customData) {
                super.onReceiveRESTCustomData(groupID, customData);
                // The payload is parsed twice: once into the base type to read scene, then into
                // the type for that scene. Scenes other than 6, 5, 2, 4 and 1 are ignored.
                String data = new String(customData);
                if(TextUtils.isEmpty(data)){
                    return;
                }

                LiveMessageGroupCustomBaseDto liveMessageGroupCustomBaseDto = JsonUtils.fromJson(data,LiveMessageGroupCustomBaseDto.class);
                if(liveMessageGroupCustomBaseDto == null){
                    return;
                }
                if(liveMessageGroupCustomBaseDto.getScene() == 6){ //管理员通知
                    // Scene 6 reloads the admin list and adds an admin row with the member's group
                    // nickname and the adminStatus flag; if the member lookup fails, no row is
                    // added.
                    LiveMessageGroupCustomDto finalLiveMessageGroupCustomDto = JsonUtils.fromJson(data,LiveMessageGroupCustomDto.class);
                    livePushPresenter.getAdminList(id);

                    List<String> member = new ArrayList<>();
                    member.add(String.valueOf(finalLiveMessageGroupCustomDto.getData().getUserId()));
                    V2TIMManager.getGroupManager().getGroupMembersInfo(groupID, member, new V2TIMSendCallback<List<V2TIMGroupMemberFullInfo>>() {
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfoList) {
                            if(v2TIMGroupMemberFullInfoList != null && v2TIMGroupMemberFullInfoList.size() > 0){
                                V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = v2TIMGroupMemberFullInfoList.get(0);
                                notifyAdminMessage(v2TIMGroupMemberFullInfo.getNickName(),finalLiveMessageGroupCustomDto.getData().getAdminStatus());
                            }
                        }

                        @Override
                        public void onProgress(int i) {

                        }
                    });
                }else if(liveMessageGroupCustomBaseDto.getScene() == 5){ //直播结束
                    // Scene 5 goes through the overridden finish(), so the host still sees the
                    // confirm dialog.
                    finish();
                    com.hjq.toast.ToastUtils.show("因违规直播被迫关闭");
                }else if(liveMessageGroupCustomBaseDto.getScene() == 2){ //全员禁言
                    // Scene 2 adds a mute row with no name when data is present, then re-reads the
                    // group state so muteType and the icon follow the change.
                    LiveMessageGroupCustomMuteDto liveMessageGroupCustomMuteDto = JsonUtils.fromJson(data,LiveMessageGroupCustomMuteDto.class);
                    if(liveMessageGroupCustomMuteDto != null){
                        if(liveMessageGroupCustomMuteDto.getData() != null){
                            notifyMuteMessage(liveMessageGroupCustomMuteDto.getData(),"");
                        }
                    }
                    setMuteType();
                }else if(liveMessageGroupCustomBaseDto.getScene() == 4){//管理员禁言
                    // Scene 4 is handled only when the start flag is present and there is exactly
                    // one user id. The row uses that member's group nickname, so no row appears if
                    // the lookup fails.
                    LiveMessageGroupCustomMutePersonDto liveMessageGroupCustomMutePersonDto = JsonUtils.fromJson(data,LiveMessageGroupCustomMutePersonDto.class);
                    if(liveMessageGroupCustomMutePersonDto != null && liveMessageGroupCustomMutePersonDto.getData() != null
                            && liveMessageGroupCustomMutePersonDto.getData().getStartShutUp() != null
                            && liveMessageGroupCustomMutePersonDto.getData().getUserIds() != null
                            && liveMessageGroupCustomMutePersonDto.getData().getUserIds().size() == 1
                    ){

                        List<String> member = new ArrayList<>();
                        member.add(String.valueOf(liveMessageGroupCustomMutePersonDto.getData().getUserIds().get(0)));
                        V2TIMManager.getGroupManager().getGroupMembersInfo(groupID, member, new V2TIMSendCallback<List<V2TIMGroupMemberFullInfo>>() {
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfoList) {
                                if(v2TIMGroupMemberFullInfoList != null && v2TIMGroupMemberFullInfoList.size() > 0){
                                    V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = v2TIMGroupMemberFullInfoList.get(0);
                                    notifyMuteMessage(liveMessageGroupCustomMutePersonDto.getData().getStartShutUp(),v2TIMGroupMemberFullInfo.getNickName());
                                }
                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
                    }


                }else if(liveMessageGroupCustomBaseDto.getScene() == 1){ //抽奖
                    // Scene 1 adds a draw row carrying the given user name.
                    LiveMessageGroupCustomDZPDto liveMessageGroupCustomDZPDto = JsonUtils.fromJson(data,LiveMessageGroupCustomDZPDto.class);
                    if(liveMessageGroupCustomDZPDto != null){
                        if(liveMessageGroupCustomDZPDto.getData() != null){
                            notifyDZPMessage(liveMessageGroupCustomDZPDto.getData().getUserName());
                        }
                    }
                }
            }
        });

        //消息监听
         v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
                super.onRecvNewMessage(v2TIMMessage);
                // Messages without a custom element are skipped. The description then selects
                // CLOSE, GIFT or TEXT, and any other description is ignored.
                if(v2TIMMessage.getCustomElem() == null){
                    return;
                }
                MessageDto messageDto = new MessageDto();
                messageDto.setFaceUrl(v2TIMMessage.getFaceUrl());
                messageDto.setUserName(v2TIMMessage.getNickName());

                if(!TextUtils.isEmpty(v2TIMMessage.getCustomElem().getDescription()) && v2TIMMessage.getCustomElem().getDescription().equals("CLOSE")){//关闭连接
                    com.hjq.toast.ToastUtils.show("直播已结束");
                    // CLOSE calls finish(), which still shows the confirm dialog.
                    finish();
                }else if(!TextUtils.isEmpty(v2TIMMessage.getCustomElem().getDescription()) && v2TIMMessage.getCustomElem().getDescription().equals("GIFT")){//礼物
                    // A gift adds a chat row, queues its SVGA URL, starts playback if nothing is
                    // playing, and shows the banner for this gift.
                    V2TIMMessageGiftJsonDto v2TIMMessageGiftJsonDto = JsonUtils.fromJson(new String(v2TIMMessage.getCustomElem().getData()), V2TIMMessageGiftJsonDto.class);
                    if(v2TIMMessageGiftJsonDto != null){
                        notifyGiftMessage(v2TIMMessage.getNickName(),v2TIMMessageGiftJsonDto.getGiftName(),v2TIMMessageGiftJsonDto.getGiftIcon(),v2TIMMessageGiftJsonDto.getGiftNum(),v2TIMMessageGiftJsonDto.getDisplayTime(),v2TIMMessageGiftJsonDto.getGiftBeansNum(),v2TIMMessageGiftJsonDto.getSvgaUrl());
                        svgaShowList.add(v2TIMMessageGiftJsonDto.getSvgaUrl());
                        showSVGA();
                        showSVGAIcon(v2TIMMessageGiftJsonDto.getGiftIcon(),v2TIMMessageGiftJsonDto.getGiftNum(),v2TIMMessage.getNickName()); //显示礼物
                    }
                }else if(!TextUtils.isEmpty(v2TIMMessage.getCustomElem().getDescription()) && v2TIMMessage.getCustomElem().getDescription().equals("TEXT")){//TEXT
                    // TEXT rows take the sender's IM face URL, nickname and id, and the role and
                    // text from the JSON.
                    V2TIMMessageNormalJsonDto v2TIMMessageNormalJsonDto = JsonUtils.fromJson(new String(v2TIMMessage.getCustomElem().getData()), V2TIMMessageNormalJsonDto.class);
                    if(v2TIMMessageNormalJsonDto != null){
                        notifyNormalMessage(v2TIMMessage.getFaceUrl(),v2TIMMessage.getNickName(),v2TIMMessageNormalJsonDto.getRole(),v2TIMMessageNormalJsonDto.getText(),v2TIMMessage.getSender());
                    }
                }
            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> list) {
                super.onRecvC2CReadReceipt(list);
            }

            @Override
            public void onRecvMessageRevoked(String s) {
                super.onRecvMessageRevoked(s);
            }
        };
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);


        llPMD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跑马灯跳转
                NavigationJsApi navigationJsApi = new NavigationJsApi(LivePushActivity.this, null, "file:///" + getFilesDir().getAbsolutePath() + "/dist");
                NavigationBean navigationBean = new NavigationBean();
                navigationBean.setUrl("/index.html#/HorseRunning");
                navigationBean.setPath("/web/common");
                Map<String, Object> param = new HashMap<>();
                param.put("id",id);
                param.put("pushPath",pushURL);
                navigationBean.setNavigateBar(new NavigationBean.NavigateBarBean("跑马灯抽奖"));
                navigationBean.setParams(param);
                navigationJsApi.navigateTo(new Gson().toJson(navigationBean), new CompletionHandler() {
                    @Override
                    public void complete() {

                    }

                    @Override
                    public void complete(Object o) {

                    }

                    @Override
                    public void setProgressData(Object o) {

                    }
                });
            }
        });
    }

    //设置全员禁言类型
    private void setMuteType(){
        // Relies on liveDetailDto, which both callers guarantee: getLiveDetailSuccess and the
        // scene 2 handler it installs. An empty result keeps the old muteType but still redraws
        // the icon, and errors change nothing.
        List<String> muteIds = new ArrayList<>();
        muteIds.add(String.valueOf(liveDetailDto.getRoomNo()));
        V2TIMManager.getGroupManager().getGroupsInfo(muteIds, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResultList) {
                if(v2TIMGroupInfoResultList.size() > 0){
                    muteType =  v2TIMGroupInfoResultList.get(0).getGroupInfo().isAllMuted();
                }

                if(muteType){ //禁言
                    ivMuteAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_mute));
                }else {
                    ivMuteAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_unmute));
                }
            }
        });
    }

    /**
     * onPause stops the microphone, the camera and the push, so each return to the foreground sets
     * the view, encoder and camera again and restarts the push. The encoder is 1920x1080 landscape,
     * and the preview is rotated 270 degrees.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mLivePusher.setRenderView(mPusherView);

        V2TXLiveDef.V2TXLiveVideoEncoderParam param = new V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080);
        param.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape;
        mLivePusher.setVideoQuality(param);

        mLivePusher.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270);

        mLivePusher.startMicrophone();
        mLivePusher.startCamera(true);

        // Runs on every resume, including the first one right after onCreate, before the live
        // detail has loaded.
        mLivePusher.startPush(pushURL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLivePusher.stopMicrophone();
        mLivePusher.stopCamera();
        mLivePusher.stopPush();
    }

    /**
     * Stops both spinners, then replaces the whole list with page 1; clearing before addAll keeps
     * entries from piling up across refreshes.
     */
    @Override
    public void getGiftHistorySuccess(List<LiveGiftHistoryDto> giftHistoryList) {
        rvGiftHistory.stopLoadingMore();
        rvGiftHistory.stopRefresh();
        giftHistoryDtos.clear();
        giftHistoryDtos.addAll(giftHistoryList);
        giftHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void getGiftHistoryError(String errorMessage) {
        rvGiftHistory.stopLoadingMore();
        rvGiftHistory.stopRefresh();
        com.hjq.toast.ToastUtils.show("获取打赏记录失败："+errorMessage);
    }

    /**
     * A null result keeps the current admins but still ends the refresh and redraws the list.
     */
    @Override
    public void getAdminListSuccess(List<LiveGroupAdminDto> groupAdminDtos) {
        if(groupAdminDtos != null){
            liveGroupAdminDtoList.clear();
            liveGroupAdminDtoList.addAll(groupAdminDtos);
        }
        rvAdminEdit.stopLoadingMore();
        rvAdminEdit.stopRefresh();
        adminEditAdapter.notifyDataSetChanged();
    }

    @Override
    public void getAdminListError(String errorMessage) {
        rvAdminEdit.stopLoadingMore();
        rvAdminEdit.stopRefresh();
        com.hjq.toast.ToastUtils.show("获取管理员列表失败");
    }

    /**
     * Every add or remove result, success or failure, reloads the admin list, so the panel and the
     * chat click's admin check follow the server's state.
     */
    @Override
    public void removeAdminSuccess() {
        livePushPresenter.getAdminList(id);
        com.hjq.toast.ToastUtils.show("已移除管理员");
    }

    @Override
    public void removeAdminError(String errorMessage) {
        com.hjq.toast.ToastUtils.show("移除管理员失败："+errorMessage);
        livePushPresenter.getAdminList(id);
    }

    @Override
    public void addAdminSuccess() {
        livePushPresenter.getAdminList(id);
        com.hjq.toast.ToastUtils.show("已添加为管理员");
    }

    @Override
    public void addAdminError(String errorMessage) {
        com.hjq.toast.ToastUtils.show("添加管理员失败："+errorMessage);
        livePushPresenter.getAdminList(id);
    }

    /**
     * stopLive is requested only from the confirm dialog, after canFinish is set, so finish() here
     * closes directly; an error closes as well.
     */
    @Override
    public void stopLiveSuccess() {
        finish();
    }

    @Override
    public void stopLiveError(String errorMessage) {
        finish();
    }

    /**
     * On failure liveDetailDto stays null, so the group is never joined and sending stays blocked.
     */
    @Override
    public void getLiveDetailError(String errorMessage) {
        com.hjq.toast.ToastUtils.show("获取直播详情失败："+errorMessage);
    }

    /**
     * playNumber is stored before the detail loads, so the first count label already includes it.
     */
    @Override
    public void getLiveDetailNumberSuccess(Integer number) {
        playNumber = number;
        livePushPresenter.getLiveDetail(id);
    }

    /**
     * On failure playNumber stays 0, and the detail still loads.
     */
    @Override
    public void getLiveDetailNumberError(String errorMessage) {
        livePushPresenter.getLiveDetail(id);
    }

    /**
     * Shows the banner for the latest gift, replacing the previous one, and restarts a 4 second
     * timer. The old timer is disposed so an earlier gift cannot hide the new banner; for example,
     * gifts at 0 s and 3 s hide the banner at 7 s.
     */
    private void showSVGAIcon(String giftIcon,Integer giftNum,String userName){
        tvGiftUsername.setText(userName);
        Glide.with(this).load(giftIcon).into(ivGiftIcon);
        tvGiftNum.setText("x" + giftNum);
        rlGift.setVisibility(View.VISIBLE);

        if (disposable != null) {
            disposable.dispose();
        }
        // The timer waits on the io scheduler and hides the banner on the main thread.
        disposable = Observable.timer(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if(rlGift != null){
                        rlGift.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * Each notify method appends one row tagged with a type string, scrolls to it and reports the
     * insert at the last index; add(size, row) is the same as appending. For example, with 5 rows
     * the new one lands at index 5.
     */
    private void notifyNormalMessage(String faceUrl,String username,Integer role,String text,String sender){
        MessageDto  messageDto = new MessageDto();
        messageDto.setType("TEXT");
        messageDto.setFaceUrl(faceUrl);
        messageDto.setUserName(username);
        messageDto.setRole(role);
        messageDto.setMessage(text);
        messageDto.setSender(sender);
        messageDtoList.add(messageDtoList.size(),messageDto);
        rvMessage.scrollToPosition(messageDtoList.size() - 1);
        liveMessageAdapter.notifyItemInserted(messageDtoList.size() - 1);
    }

    private void notifyGiftMessage(String userName,String giftName,String giftIcon, Integer giftNum, Integer displayTime,Integer giftBeansNum,String svgaUrl){
        MessageDto messageDto = new MessageDto();
        messageDto.setType("GIFT");
        messageDto.setUserName(userName);
        messageDto.setGiftName(giftName);
        messageDto.setGiftIcon(giftIcon);
        messageDto.setGiftNum(giftNum);
        messageDto.setDisplayTime(displayTime);
        messageDto.setGiftBeansNum(giftBeansNum);
        messageDto.setSvgaUrl(svgaUrl);
        messageDtoList.add(messageDtoList.size(),messageDto);
        rvMessage.scrollToPosition(messageDtoList.size() - 1);
        liveMessageAdapter.notifyItemInserted(messageDtoList.size() - 1);
    }

    private void notifyAdminMessage(String userName,boolean isAdmin){
        MessageDto messageDto = new MessageDto();
        messageDto.setType("ADMIN");
        messageDto.setAdmin(isAdmin);
        messageDto.setUserName(userName);
        messageDtoList.add(messageDtoList.size(),messageDto);
        rvMessage.scrollToPosition(messageDtoList.size() - 1);
        liveMessageAdapter.notifyItemInserted(messageDtoList.size() - 1);
    }

    private void notifyMuteMessage(boolean isMute,String userName){
        MessageDto messageDto = new MessageDto();
        messageDto.setType("MUTE");
        // The name is set only for a single-user mute; scene 2 passes an empty name, which leaves
        // it unset.
        if(!TextUtils.isEmpty(userName)){
            messageDto.setMuteName(userName);
        }
        messageDto.setMute(isMute);
        messageDtoList.add(messageDtoList.size(),messageDto);
        rvMessage.scrollToPosition(messageDtoList.size() - 1);
        liveMessageAdapter.notifyItemInserted(messageDtoList.size() - 1);
    }

    private void notifyDZPMessage(String userName){
        MessageDto messageDto = new MessageDto();
        messageDto.setType("DZP");
        messageDto.setUserName(userName);
        messageDtoList.add(messageDtoList.size(),messageDto);
        rvMessage.scrollToPosition(messageDtoList.size() - 1);
        liveMessageAdapter.notifyItemInserted(messageDtoList.size() - 1);
    }


    /**
     * Every close goes through here. Until canFinish is set, finish() only shows the confirm
     * dialog. Confirm sets canFinish and asks the presenter to stop the live, and both stopLive
     * callbacks call finish() again, which then closes. Cancel leaves the live running.
     */
    @Override
    public void finish() {
        if(canFinish){
            super.finish();
        }else{
            ConfirmMessageDialog confirmMessageDialog = new ConfirmMessageDialog();
            confirmMessageDialog.setMessage("您是否确定结束直播，并退出直播间");
            confirmMessageDialog.setListener(new ConfirmMessageDialog.onClickListener() {
                @Override
                public void confirm() {
                    confirmMessageDialog.dismiss();
                    canFinish = true;
                    livePushPresenter.stopLive(id);
                }

                @Override
                public void cancel() {
                    confirmMessageDialog.dismiss();
                }
            });
            confirmMessageDialog.show(getSupportFragmentManager(),"ConfirmMessageDialog");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner timer, the microphone and push, the presenter and both IM listeners
        // before leaving the group.
        if(disposable != null){
            disposable.dispose();
        }
        mLivePusher.stopMicrophone();
        mLivePusher.stopPush();
        livePushPresenter.detachView();
        if(v2TIMAdvancedMsgListener != null){
           V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
        }
        // Passing null removes the room listener set in getLiveDetailSuccess.
        V2TIMManager.getInstance().setGroupListener(null);

        // the live detail may never have loaded, so there is no group to leave
        if(liveDetailDto == null){
            return;
        }
        V2TIMManager.getInstance().quitGroup(String.valueOf(liveDetailDto.getRoomNo()), new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                // Shows the same 6014 prompt as joinGroup, and other quit errors are ignored.
                if(code == 6014){
                    //重新登录
                    ConfirmMessageDialog confirmMessageDialog = new ConfirmMessageDialog();
                    confirmMessageDialog.setCancelable(false);
                    confirmMessageDialog.setMessage("您的账号登录状态过期，是否重新登录？");
                    confirmMessageDialog.setListener(new ConfirmMessageDialog.onClickListener() {
                        @Override
                        public void confirm() {
                            confirmMessageDialog.dismiss();
                            EventBus.getDefault().post("doLoginOut");

                            canFinish = true;
                            finish();
                        }

                        @Override
                        public void cancel() {
                            confirmMessageDialog.dismiss();

                            canFinish = true;
                            finish();
                        }
                    });
                    try {
                        confirmMessageDialog.show(getSupportFragmentManager(),"ConfirmMessageDialog");
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess() {
                com.hjq.toast.ToastUtils.show("退出成功");
            }
        });
    }
}
