/*
 * Runs a viewer's screen for one live room: it plays the stream, shows the room's group chat, and
 * lets the user send text and gifts, mute others and enter draws. onCreate reads the room id, asks
 * the presenter for the admin list and the play count, and fetches the room details only after the
 * count returns. getLiveDetailSuccess then starts playback, joins the room's IM group and adds the
 * group and message listeners. Incoming chat, gifts, mute, admin and draw events from those
 * listeners, plus the user's own sends, all go to the shared messageDtoList through the notify
 * methods, while big gift animations wait in svgaShowList and play one at a time. onDestroy undoes
 * this setup: it stops the player, detaches the presenter, quits the group and removes the
 * listeners.
 */
package com.android.gbyx.view.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gbyx.R;
import com.android.gbyx.adapter.LiveMessageAdapter;
import com.android.gbyx.base.BaseActivity;
import com.android.gbyx.bean.EnrollDto;
import com.android.gbyx.bean.LiveDetailDto;
import com.android.gbyx.bean.LiveDetailGiftDto;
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
import com.android.gbyx.contract.LivePlayContract;
import com.android.gbyx.model.LivePlayModel;
import com.android.gbyx.presenter.LivePlayPresenter;
import com.android.gbyx.utils.CheckUserUtils;
import com.android.gbyx.utils.LogUtils;
import com.android.gbyx.view.dialog.ConfirmMessageDialog;
import com.android.gbyx.view.dialog.LivePlayEnrollDialog;
import com.android.gbyx.view.dialog.LivePlayGiftBottomDialogFragment;
import com.android.gbyx.view.dialog.LivePushPersonDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.galvera.android.base.utils.JsonUtils;
import com.galvera.client.qdcweb.js.navigation.NavigationBean;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;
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
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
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
 * Implements LivePlayContract.View, so the presenter's async results come back through the
 * Success/Error callbacks near the end of the class. Those callbacks drive most of the startup
 * order.
 */
public class LivePlayActivity extends BaseActivity implements LivePlayContract.View {

    /**
     * Live room id from the launching Intent. 0 means the extra was missing, and onCreate then
     * closes the screen.
     */
    private Long id;

    private V2TXLivePlayer mLivePlayer;
    private TextView tvTitle;
    private TextView tvPlayNum;
    private TXCloudVideoView txCloudVideoView;
    private LinearLayout llGiftIcon;
    private ImageView ivBack;
    private TextView tvSend;
    private RecyclerView rvMessage;
    private EditText etMessage;
    private RelativeLayout rlGift;
    private ImageView ivGiftIcon;
    private TextView tvGiftUsername;
    private TextView tvGiftNum;
    private LivePlayPresenter livePlayPresenter;
    private LinearLayout llDZP;
    private LinearLayout llPMD;
    /**
     * Gift catalogue for the gift picker. getLiveDetailSuccess refills it from the room details,
     * or leaves it empty when the details have no gift list.
     */
    private List<LiveDetailGiftDto> giftDtoList = new ArrayList<>();
    UserDto userDto;
    /**
     * Latest admin list from the presenter. getAdminListSuccess fills it, and resolveSenderRole
     * reads it to mark incoming senders as admins (role 2).
     */
    private List<LiveGroupAdminDto> liveGroupAdminDtoList = new ArrayList<>();
    /**
     * True when the current user's id is in liveGroupAdminDtoList. Outgoing text is tagged role 2
     * when this is set, and role 3 otherwise.
     */
    private boolean isAdmin;
    /**
     * Permission string of the current admin, and empty for everyone else. A "1" in it lets the
     * user open the per-user mute dialog from a chat row, and a "2" shows the mute-all button.
     */
    private String authority = "";
    /**
     * Group id of the room as text. It stays null until getLiveDetailSuccess sets it, and
     * onRecvNewMessage drops any message from another group.
     */
    private String roomNo;
    /**
     * Kept so onDestroy can remove the same message listener instance that getLiveDetailSuccess
     * registered.
     */
    private V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener;
    private LiveMessageAdapter liveMessageAdapter;
    /**
     * Current all-muted state of the group, refreshed by setMuteType. The mute-all button sends
     * action 2 when it is true and action 1 when it is false, so a click flips the state.
     */
    private boolean muteType = false;
    /**
     * Backing list of the chat RecyclerView. Entries are only appended, so the newest message is
     * always at size() - 1.
     */
    private List<MessageDto> messageDtoList = new ArrayList<>();
    private LiveDetailDto liveDetailDto;
    /**
     * Queue of animation URLs for big gifts. Index 0 is the one now playing, and showSVGA removes
     * it when it finishes or fails, then starts the next.
     */
    private List<String> svgaShowList = new ArrayList<>();
    /**
     * Guard that stops showSVGA from starting a second animation while one is playing. New URLs
     * simply wait in svgaShowList.
     */
    private boolean isShowSvge = false;
    /**
     * Extra count added to the online member count in the "人次" label. It comes from
     * getLiveDetailNumberSuccess and stays 0 if that call fails.
     */
    private int playNumber = 0;
    private SVGAImageView ivSVGA;
    private ImageView ivMute;
    /**
     * Timer that hides the small gift banner. showSVGAIcon disposes the old one before starting a
     * new one, and onDestroy disposes it too.
     */
    private Disposable disposable;
    private RelativeLayout rlError;
    private ImageView ivError;
    private ImageView ivFullScreen;
    private RelativeLayout llVideoMenu;
    private Toolbar toolbar;
    private ImageView ivVideoMenuBack;
    /**
     * Static, so the layout state is shared by all instances of this screen and outlives any
     * single one. setShrinkOrExpandScreen moves between the states, and the tap handler checks for
     * 2 to decide whether to show the back arrow.
     */
    private static int videoState = 0; //0:竖屏   1:竖屏拉伸    2:横屏全屏
    private LinearLayout llSendMsg;
    private LinearLayout llLiveInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById there needs it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        // getLongExtra returns the default 0 when no "id" extra is present. That 0 is checked
        // below.
        id = getIntent().getLongExtra("id", 0);
        // userDto is always null on a fresh instance, so this loads it from the stored JSON under
        // key "userDto". If that JSON is empty, userDto stays null and later checks skip
        // user-specific work.
        if(userDto == null){
            String json = mmkv.decodeString("userDto");
            if(!TextUtils.isEmpty(json)) {
                userDto = JsonUtils.fromJson(json, UserDto.class);
            }
        }
        // Pushes the stored nickname and avatar to the IM profile, so messages this user sends
        // carry them. Both results of the call are ignored.
        if(userDto != null) {
            V2TIMUserFullInfo info = new V2TIMUserFullInfo();
            info.setNickname(userDto.getNickName());
            info.setFaceUrl(userDto.getHeadImgSrc());
            V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }
        // Order matters: views must exist before the player gets its render view, before listeners
        // are attached, and before the chat adapter is set up.
        initView();
        initCloudVideo();
        initListener();
        initMessage();
        // The presenter is created after the views, since its results write straight into them.
        livePlayPresenter = new LivePlayPresenter(new LivePlayModel(this));
        livePlayPresenter.attachView(this);
        // Admin list and play count are requested in parallel. Room details are fetched only from
        // the play-count callbacks, so playNumber is known before the viewer label is first
        // updated.
        if(id != 0L){
            livePlayPresenter.getAdminList(id);
            livePlayPresenter.getLiveDetailNumber(id);
        }else {
            // No valid room id: the screen shows a toast and closes, and no IM setup happens.
            ToastUtils.show("直播间信息获取错误，请重试");
            finish();
        }

    }

    /**
     * Sets up the chat list. Tapping a row lets an admin with permission "1" open a mute dialog
     * for that row's sender.
     */
    private void initMessage() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Stack from end keeps a short chat aligned to the bottom, near the input box, like a live
        // feed.
        layoutManager.setStackFromEnd(true);
        rvMessage.setLayoutManager(layoutManager);
        liveMessageAdapter = new LiveMessageAdapter(this,messageDtoList);
        liveMessageAdapter.setOnClickListener(new LiveMessageAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // A row counts as the user's own when both nickname and avatar URL match the
                // stored user, not the sender id. Such taps do nothing.
                if(userDto != null && userDto.getNickName().equals(messageDtoList.get(position).getUserName()) && userDto.getHeadImgSrc().equals(messageDtoList.get(position).getFaceUrl())){
                    return;
                }
                // Only admins, or users whose authority contains "1", get past here. All others
                // just see the chat.
                if(isAdmin == false && (authority.contains("1") == false)){
                    return;
                }
                // Role 1 rows (the performer, per resolveSenderRole) cannot be managed from this
                // dialog.
                if(messageDtoList.get(position).getRole() == 1){
                    return;
                }
                List<String> userIdList = new ArrayList<>();
                userIdList.add(messageDtoList.get(position).getSender());
                // Fetches the sender's group member info to learn whether they are muted now. The
                // dialog opens only if that lookup returns at least one entry, and errors are
                // dropped silently.
                V2TIMManager.getGroupManager().getGroupMembersInfo(String.valueOf(liveDetailDto.getRoomNo()), userIdList, new V2TIMSendCallback<List<V2TIMGroupMemberFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                        if(v2TIMGroupMemberFullInfos != null && v2TIMGroupMemberFullInfos.size() > 0){
                            boolean isMute = false;
                            // getMuteUntil is in epoch seconds, so the current time is divided by
                            // 1000 before comparing. For example, a mute until 1,700,000,500
                            // checked at 1,700,000,000,000 ms (1,700,000,000 s) counts as muted.
                            if(v2TIMGroupMemberFullInfos.get(0).getMuteUntil() > System.currentTimeMillis()/1000){
                                isMute = true;
                            }
                            LivePushPersonDialog livePushPersonDialog = new LivePushPersonDialog();
                            livePushPersonDialog.setAdmin(null);
                            livePushPersonDialog.setMute(isMute);
                            livePushPersonDialog.setUserId(messageDtoList.get(position).getSender());
                            livePushPersonDialog.setName(messageDtoList.get(position).getUserName());
                            livePushPersonDialog.setHead(messageDtoList.get(position).getFaceUrl());
                            livePushPersonDialog.show(getSupportFragmentManager(),"livePushPersonDialog");
                            // The listener is attached after show(). Its callbacks run only on
                            // later user taps, so it is in place before it can be used.
                            livePushPersonDialog.setListener(new LivePushPersonDialog.onClickListener() {
                                @Override
                                public void mute(boolean isMute, String userId) {
                                    List<String> userIdList = new ArrayList<>();
                                    userIdList.add(userId);
                                    if(isMute){
                                        // Action 3 mutes one user for 60*60*24*3 = 259200, the
                                        // number of seconds in three days.
                                        livePlayPresenter.mute(id,3,userIdList,60*60*24*3);
                                    }else {
                                        // Action 4 unmutes the user, passing 0 as the duration.
                                        livePlayPresenter.mute(id,4,userIdList,0);
                                    }
                                    livePushPersonDialog.dismiss();
                                }

                                @Override
                                public void admin(boolean isAdmin, String userId) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
            }
        });
        rvMessage.setAdapter(liveMessageAdapter);
    }

    /**
     * Creates the stream player and binds it to the video view. Playback starts only later, in
     * getLiveDetailSuccess, once the play URL is known.
     */
    private void initCloudVideo() {
        mLivePlayer = new V2TXLivePlayerImpl(LivePlayActivity.this);
        mLivePlayer.setObserver(new V2TXLivePlayerObserver(){
            // On a player error the video menu is hidden and an error overlay shows the room cover
            // image. liveDetailDto is already set by then, because startPlay is called only after
            // it is assigned.
            @Override
            public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onError(player, code, msg, extraInfo);
                rlError.setVisibility(View.VISIBLE);
                llVideoMenu.setVisibility(View.GONE);
                Glide.with(LivePlayActivity.this).load(liveDetailDto.getPicLinkUrlSrc()).into(ivError);
            }

            @Override
            public void onConnected(V2TXLivePlayer player, Bundle extraInfo) {
                super.onConnected(player, extraInfo);
                LogUtils.e("onConnected");
            }
        });
        // The render view must be set before startPlay, or frames have nowhere to draw.
        mLivePlayer.setRenderView(txCloudVideoView);
    }

    /**
     * Looks up every view this screen uses. All the fields it sets are read by the listeners and
     * callbacks below.
     */
    private void initView() {
        tvTitle = this.findViewById(R.id.tv_title);
        tvPlayNum = this.findViewById(R.id.tv_play_num);
        txCloudVideoView = this.findViewById(R.id.video_view);
        llGiftIcon = this.findViewById(R.id.ll_gift_icon);
        ivSVGA = this.findViewById(R.id.iv_svga);
        ivBack = this.findViewById(R.id.iv_back);
        tvSend = this.findViewById(R.id.tv_send);
        rvMessage = this.findViewById(R.id.rv_message);
        etMessage = this.findViewById(R.id.et_message);
        rlGift = this.findViewById(R.id.rl_gift);
        ivGiftIcon = this.findViewById(R.id.iv_gift_icon);
        tvGiftUsername = this.findViewById(R.id.tv_gift_username);
        tvGiftNum = this.findViewById(R.id.tv_gift_num);
        llDZP = this.findViewById(R.id.ll_dzp);
        llPMD = this.findViewById(R.id.ll_pmd);
        ivMute = this.findViewById(R.id.iv_mute_all);
        rlError = this.findViewById(R.id.rl_error);
        ivError = this.findViewById(R.id.iv_error);
        ivFullScreen = this.findViewById(R.id.iv_full_screen);
        llVideoMenu = this.findViewById(R.id.ll_video_menu);
        toolbar = this.findViewById(R.id.toolbar);
        ivVideoMenuBack = this.findViewById(R.id.iv_video_menu_back);
        llSendMsg = this.findViewById(R.id.ll_send_msg);
        llLiveInfo = this.findViewById(R.id.ll_live_info);
    }

    private void initListener() {
        // A tap on the video toggles the full-screen button. When shown, it hides again after 2000
        // ms. The back arrow follows it only in state 2.
        txCloudVideoView.setOnClickListener(v -> {
            if (ivFullScreen.getVisibility() == View.VISIBLE) {
                ivFullScreen.setVisibility(View.GONE);
                if (videoState == 2) {
                    ivVideoMenuBack.setVisibility(View.GONE);
                }
            } else if (ivFullScreen.getVisibility() == View.GONE) {
                ivFullScreen.setVisibility(View.VISIBLE);
                if (videoState == 2) {
                    ivVideoMenuBack.setVisibility(View.VISIBLE);
                }
                // Each tap that shows the controls posts its own hide. Two quick show-taps
                // therefore queue two hides, and the first one to fire hides the controls.
                new Handler().postDelayed(() -> {
                    ivFullScreen.setVisibility(View.GONE);
                    if (videoState == 2) {
                        ivVideoMenuBack.setVisibility(View.GONE);
                    }
                }, 2000);
            }

        });
        ivVideoMenuBack.setOnClickListener(v -> {
            setShrinkOrExpandScreen();
        });
        ivFullScreen.setOnClickListener(v -> {
            setShrinkOrExpandScreen();
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        llGiftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckUserUtils gates the gift picker. The picker opens only when that check
                // calls success().
                CheckUserUtils.check(LivePlayActivity.this, 13, null, null, new CheckUserUtils.checkCallback() {
                    @Override
                    public void success() {
                        LivePlayGiftBottomDialogFragment dialogFragment= new LivePlayGiftBottomDialogFragment(giftDtoList);
                        dialogFragment.setGiftShowListener(new LivePlayGiftBottomDialogFragment.GiftShowListener() {
                            @Override
                            public void showGiftSVGA(LiveDetailGiftDto liveDetailGiftDto, int number) {
                                if(liveDetailDto != null){
                                    sendGiftMessage(liveDetailGiftDto,number,dialogFragment);
                                }
                            }

                            @Override
                            public void toRecharge() {
                                dialogFragment.dismiss();
                                // Opens the in-app web page for the account at
                                // /index.html#/myCount. It is loaded from the dist folder under
                                // the app's files directory.
                                NavigationJsApi navigationJsApi = new NavigationJsApi(LivePlayActivity.this, null,
                                        "file:///"+getFilesDir().getAbsolutePath()+"/dist");
                                NavigationBean bean = new NavigationBean();
                                bean.setUrl("/index.html#/myCount");
                                bean.setPath("/web/common");
                                bean.setNavigateBar(new NavigationBean.NavigateBarBean("账户明细"));
                                navigationJsApi.navigateTo(new Gson().toJson(bean), new CompletionHandler() {
                                    @Override
                                    public void complete() {

                                    }

                                    @Override
                                    public void complete(Object retValue) {

                                    }

                                    @Override
                                    public void setProgressData(Object value) {

                                    }
                                });
                            }
                        });
                        dialogFragment.show(getSupportFragmentManager(),"LivePlayGiftBottomDialogFragment");
                    }
                });
            }
        });
        // Sends the typed text as a custom IM message to the room group, then appends it locally.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUserUtils.check(LivePlayActivity.this, 13, null, null, new CheckUserUtils.checkCallback() {
                    @Override
                    public void success() {
                        // Whitespace-only input is not sent, but a non-empty message is sent
                        // untrimmed.
                        // Nothing is sent before the room's group is known.
                        if(TextUtils.isEmpty(etMessage.getText().toString().trim()) || liveDetailDto == null){
                            return;
                        }
                        V2TIMMessageNormalJsonDto v2TIMMessageNormalJsonDto = new V2TIMMessageNormalJsonDto();
                        // The role is taken from the local admin flag at send time. Receivers
                        // recompute it with resolveSenderRole rather than read this field.
                        if(isAdmin){
                            v2TIMMessageNormalJsonDto.setRole(2);
                        }else {
                            v2TIMMessageNormalJsonDto.setRole(3);
                        }
                        v2TIMMessageNormalJsonDto.setText(etMessage.getText().toString());
                        // A custom message with description "TEXT" and a JSON body.
                        // onRecvNewMessage on other devices dispatches on that description.
                        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.toJson(v2TIMMessageNormalJsonDto).getBytes(),"TEXT",null);
                        // Sent to the group id built from the room's RoomNo, with priority 0 and
                        // no offline push info.
                        V2TIMManager.getMessageManager().sendMessage(message, null, String.valueOf(liveDetailDto.getRoomNo()), 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onSuccess(V2TIMMessage v2TIMMessage) {
                                LogUtils.e("发送成功：");
                                etMessage.setText("");
                                // userDto is loaded again here in case it was null at startup. The
                                // local echo is appended only when a user record exists.
                                if(userDto == null){
                                    String json = mmkv.decodeString("userDto");
                                    if(!TextUtils.isEmpty(json)) {
                                        userDto = JsonUtils.fromJson(json, UserDto.class);
                                    }
                                }
                                if(userDto != null){
                                    notifyNormalMessage(userDto.getHeadImgSrc(),userDto.getNickName(),v2TIMMessageNormalJsonDto.getRole(),v2TIMMessageNormalJsonDto.getText(),String.valueOf(userDto.getId()));
                                }
                            }

                            @Override
                            public void onError(int i, String s) {
                                LogUtils.e("发送失败："+s);
                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
                    }
                });
            }
        });
        ivMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles mute-all: action 2 when the room is muted, action 1 when it is not. An
                // empty user list and a 259200-second (three-day) duration are passed. The icon
                // updates only when setMuteType runs again.
                livePlayPresenter.mute(id,muteType?2:1,new ArrayList<>(),60*60*24*3);
            }
        });
        llPMD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUserUtils.check(LivePlayActivity.this, 13, null, null, new CheckUserUtils.checkCallback() {
                    @Override
                    public void success() {
                        // Signup dialog for the "PMD" draw, prefilled with the user's phone and
                        // nickname. On confirm it calls enRollPMD, and enRollPMDSuccess hides the
                        // entry.
                        LivePlayEnrollDialog dialog = new LivePlayEnrollDialog();
                        dialog.setPhone(userDto.getUserPhone());
                        dialog.setName(userDto.getNickName());
                        dialog.setListener(new LivePlayEnrollDialog.onClickListener() {
                            @Override
                            public void confirm() {
                                livePlayPresenter.enRollPMD(id);
                                dialog.dismiss();
                            }
                        });
                        dialog.show(getSupportFragmentManager(),"LivePlayEnrollDialog");
                    }
                });

            }
        });
        llDZP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUserUtils.check(LivePlayActivity.this, 13, null, null, new CheckUserUtils.checkCallback() {
                    @Override
                    public void success() {
                        // For the wheel draw, signup status is checked on the server first.
                        // checkEnrollSuccess then shows either the signup dialog or the draw page.
                        livePlayPresenter.checkEnroll(id);
                    }
                });

            }
        });
    }

    /**
     * Moves between layout states. 0 goes to landscape full screen (2), 2 goes back to portrait
     * (0), and 1 stretches the portrait layout to fill the screen and sets state 2.
     */
    private void setShrinkOrExpandScreen() {
        switch (videoState) {
            case 0: //竖屏  ->  正常横屏
                videoState = 2;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);//全屏
                break;
            // Stays in portrait but makes the video, menu and error views fill the parent. It
            // hides the toolbar, send bar and info bar, and switches the button icon to "shrink".
            case 1:  //拉伸竖屏
                videoState = 2;
                toolbar.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);//全屏
                ivFullScreen.setImageResource(R.drawable.jz_shrink);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                txCloudVideoView.setLayoutParams(lp);
                llVideoMenu.setLayoutParams(lp);
                rlError.setLayoutParams(lp);
                llSendMsg.setVisibility(View.GONE);
                llLiveInfo.setVisibility(View.GONE);
                break;
            // Only the orientation is reset here. The layout changes made in case 1 are not undone
            // by this branch.
            case 2: //正常横屏 -> 竖屏
                videoState = 0;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }
    /**
     * Both orientation overrides only pass through to the platform implementation.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }
    @Override
    public int getRequestedOrientation() {
        return super.getRequestedOrientation();
    }

    /**
     * Sends a gift as a "GIFT" custom message. After the send succeeds it plays the effect,
     * records the gift on the server, and appends it to the chat.
     */
    private void sendGiftMessage(LiveDetailGiftDto liveDetailGiftDto, int number, LivePlayGiftBottomDialogFragment dialogFragment) {
        V2TIMMessageGiftJsonDto v2TIMMessageGiftJsonDto = new V2TIMMessageGiftJsonDto();
        v2TIMMessageGiftJsonDto.setGiftNum(number);
        v2TIMMessageGiftJsonDto.setGiftIcon(liveDetailGiftDto.getGiftIcon());
        v2TIMMessageGiftJsonDto.setSvgaUrl(liveDetailGiftDto.getGiftSvgaIcon());
        v2TIMMessageGiftJsonDto.setGiftName(liveDetailGiftDto.getGiftName());
        // displayTime is stored as text in the catalogue and parsed here. A non-numeric value
        // throws NumberFormatException before anything is sent.
        v2TIMMessageGiftJsonDto.setDisplayTime(Integer.valueOf(liveDetailGiftDto.getDisplayTime()));
        v2TIMMessageGiftJsonDto.setGiftBeansNum(liveDetailGiftDto.getGiftBeansNum());
        // The JSON body carries everything receivers need to render the gift (icon, count,
        // animation URL, beans), so they need no catalogue lookup.
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.toJson(v2TIMMessageGiftJsonDto).getBytes(),"GIFT",null);
        // If the IM send fails, only a log line is written. The dialog stays open and no server
        // record is made.
        V2TIMManager.getMessageManager().sendMessage(message, null, String.valueOf(liveDetailDto.getRoomNo()), 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                LogUtils.e("发送成功：");
                if(userDto == null){
                    String json = mmkv.decodeString("userDto");
                    if(!TextUtils.isEmpty(json)) {
                        userDto = JsonUtils.fromJson(json, UserDto.class);
                    }
                }
                dialogFragment.dismiss();
                // Gift size rule: any gift other than "福气到" worth 50 beans or fewer gets the
                // 4-second banner. Anything else, including "福气到", joins the full-screen animation
                // queue. For example, 30 beans gives the banner and 51 beans gives the animation.
                if(!liveDetailGiftDto.getGiftName().equals("福气到") && liveDetailGiftDto.getGiftBeansNum() <=50){
                    showSVGAIcon(liveDetailGiftDto.getGiftIcon(),number,userDto.getNickName());
                }else {
                    svgaShowList.add(liveDetailGiftDto.getGiftSvgaIcon());
                    showSVGA();
                }
                // The server record is made only after the IM message has gone out.
                livePlayPresenter.sendGift(id,liveDetailGiftDto.getId(),liveDetailGiftDto.getGiftName(),number,liveDetailGiftDto.getGiftBeansNum());
                if(userDto != null){
                    notifyGiftMessage(userDto.getNickName(),liveDetailGiftDto.getGiftName(),liveDetailGiftDto.getGiftIcon(),number,Integer.valueOf(liveDetailGiftDto.getDisplayTime()),liveDetailGiftDto.getGiftBeansNum(),liveDetailGiftDto.getGiftSvgaIcon());
                }
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.e("发送失败："+s);
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }

    /**
     * Plays the animation at the head of svgaShowList. When it finishes or fails, the head is
     * removed and the method runs again for the next URL, until the queue is empty.
     */
    private void showSVGA() {
        // While one animation runs, new calls return at once. Their URLs are already queued and
        // will be reached by the finish callback.
        if(isShowSvge){
            return;
        }
        try {
            // The flag is set before the async decode, so a gift that arrives during loading is
            // queued rather than started in parallel.
            isShowSvge = true;
            ivSVGA.setVisibility(View.VISIBLE);
            SVGAParser svgaParser = new SVGAParser(this);
            // Decoding runs asynchronously from the URL. The drawable is set and started only in
            // onComplete.
            svgaParser.decodeFromURL(new URL(svgaShowList.get(0)), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    if (ivSVGA != null) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        ivSVGA.setImageDrawable(drawable);
                        ivSVGA.startAnimation();
                    }
                }
                // On a decode failure this item is skipped and the next one is tried, so one bad
                // URL does not stall the queue.
                @Override
                public void onError() {
                    ivSVGA.setVisibility(View.GONE);
                    isShowSvge = false;
                    svgaShowList.remove(svgaShowList.get(0));
                    if(svgaShowList.size() >0){
                        showSVGA();
                    }
                }
            });
            ivSVGA.setCallback(new SVGACallback() {
                @Override
                public void onPause() {
                }

                // End of playback: clear the view, release the guard, drop the played URL, and
                // start the next if any remain. With two queued gifts, the first plays, is removed
                // here, and then the second plays.
                @Override
                public void onFinished() {
                    ivSVGA.setImageDrawable(null);
                    ivSVGA.clear();
                    ivSVGA.setVisibility(View.GONE);
                    isShowSvge = false;
                    svgaShowList.remove(svgaShowList.get(0));
                    if(svgaShowList.size() >0){
                        showSVGA();
                    }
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
            isShowSvge = false;
            svgaShowList.remove(svgaShowList.get(0));
            if(svgaShowList.size() >0){
                showSVGA();
            }
        }
    }

    /**
     * Releases what startup acquired: the banner timer, the player, the presenter link, the group
     * listener, the group membership and the message listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(disposable != null){
            disposable.dispose();
        }
        // mLivePlayer is created in onCreate before any early finish, so it exists here even when
        // the room id was invalid.
        mLivePlayer.stopPlay();
        livePlayPresenter.detachView();
        // The global group listener is cleared so later group events no longer call into this
        // destroyed screen.
        V2TIMManager.getInstance().setGroupListener(null);
        // Leaves the room group by roomNo. roomNo is still null if the details never loaded.
        V2TIMManager.getInstance().quitGroup(roomNo, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
                // Error code 6014 offers a re-login dialog. Confirming posts "doLoginOut" on the
                // EventBus. Other error codes are ignored.
                if(code == 6014){
                    ConfirmMessageDialog confirmMessageDialog = new ConfirmMessageDialog();
                    confirmMessageDialog.setCancelable(false);
                    confirmMessageDialog.setMessage("您的账号登录状态过期，是否重新登录？");
                    confirmMessageDialog.setListener(new ConfirmMessageDialog.onClickListener() {
                        @Override
                        public void confirm() {
                            confirmMessageDialog.dismiss();
                            EventBus.getDefault().post("doLoginOut");
                            finish();
                        }

                        @Override
                        public void cancel() {
                            confirmMessageDialog.dismiss();
                            finish();
                        }
                    });
                    // Showing a DialogFragment after the activity state is saved throws
                    // IllegalStateException. It is caught so teardown goes on.
                    try {
                        confirmMessageDialog.show(getSupportFragmentManager(),"ConfirmMessageDialog");
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The listener exists only if getLiveDetailSuccess got far enough to register it.
        if(v2TIMAdvancedMsgListener != null){
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
        }
    }

    /**
     * Runs when the room details arrive. It checks the room, starts playback, sets up the draw
     * entries, joins the IM group and registers the group and message listeners.
     */
    @Override
    public void getLiveDetailSuccess(LiveDetailDto dto) {
        liveDetailDto = dto;
        // Without a RoomNo there is no group to join or send to, so the screen closes.
        if(dto.getRoomNo() == null){
            ToastUtils.show("直播间RoomNo为空");
            finish();
            return;
        }else {
            roomNo = String.valueOf(dto.getRoomNo());
        }
        // The room's own performer is not allowed to watch here. A non-cancelable dialog ends the
        // screen, and the return skips playback and IM setup.
        if(userDto != null && userDto.getId().equals(dto.getPerformUserId())){
            ConfirmMessageDialog confirmMessageDialog = new ConfirmMessageDialog();
            confirmMessageDialog.setCancelable(false);
            confirmMessageDialog.setMessage("您是该直播间的主播，请前往个人中心去开播。");
            confirmMessageDialog.setListener(new ConfirmMessageDialog.onClickListener() {
                @Override
                public void confirm() {
                    confirmMessageDialog.dismiss();
                    finish();
                }

                @Override
                public void cancel() {
                    confirmMessageDialog.dismiss();
                    finish();
                }
            });
            try {
                confirmMessageDialog.show(getSupportFragmentManager(),"ConfirmMessageDialog");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return;
        }
        // Playback starts before the group join. The video shows even if joining the chat fails.
        mLivePlayer.startPlay(dto.getPlayUrl());
        tvTitle.setText(dto.getRoomTitle());
        // Clear, then copy, so a second details load does not duplicate the gift list.
        giftDtoList.clear();
        if(dto.getGiftList() != null){
            giftDtoList.addAll(dto.getGiftList());
        }
        // liveDetailDto is set now, so the mute-all state can finally be fetched.
        // getAdminListSuccess may already have called it earlier with no effect.
        setMuteType();
        // Both draw entries start hidden and are shown only by the checks below.
        llPMD.setVisibility(View.GONE);
        llDZP.setVisibility(View.GONE);
        // Draws exist only when hasDraw is 1. Draw type 2 with applyFlag "0" shows the PMD signup,
        // and draw type 1 with any non-empty applyFlag shows the wheel entry.
        if(dto.getHasDraw() != null && dto.getHasDraw() == 1){
            if(dto.getDrawType() != null && dto.getDrawType() == 2 && !TextUtils.isEmpty(dto.getApplyFlag()) && dto.getApplyFlag().equals("0")){
                llPMD.setVisibility(View.VISIBLE);
            }else if(dto.getDrawType() != null && dto.getDrawType() == 1 && !TextUtils.isEmpty(dto.getApplyFlag())){
                llDZP.setVisibility(View.VISIBLE);
            }

        }
        // Joins the room group with the fixed message "1111". On success nothing is done. Error
        // 6014 offers re-login, and other errors show a toast with the description.
        V2TIMManager.getInstance().joinGroup(String.valueOf(dto.getRoomNo()), "1111", new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
                if(code == 6014){
                    ConfirmMessageDialog confirmMessageDialog = new ConfirmMessageDialog();
                    confirmMessageDialog.setCancelable(false);
                    confirmMessageDialog.setMessage("您的账号登录状态过期，是否重新登录？");
                    confirmMessageDialog.setListener(new ConfirmMessageDialog.onClickListener() {
                        @Override
                        public void confirm() {
                            confirmMessageDialog.dismiss();
                            EventBus.getDefault().post("doLoginOut");
                            finish();
                        }

                        @Override
                        public void cancel() {
                            confirmMessageDialog.dismiss();
                            finish();
                        }
                    });
                    try {
                        confirmMessageDialog.show(getSupportFragmentManager(),"ConfirmMessageDialog");
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }else {
                    ToastUtils.show("加入失败："+desc);
                }
            }
        });
        // Group events come through this single global listener. Member changes refresh the viewer
        // label, and REST custom data carries room control events as JSON with a scene number.
        V2TIMManager.getInstance().setGroupListener(new V2TIMGroupListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupID, memberList);
                // Each enter or leave event fetches the live online count again instead of
                // adjusting a local counter.
                V2TIMManager.getGroupManager().getGroupOnlineMemberCount(String.valueOf(dto.getRoomNo()), new V2TIMValueCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // The label shows online members plus playNumber. For example, 12 online
                        // and a playNumber of 300 shows "312人次".
                        int temp = integer + playNumber;
                        tvPlayNum.setText("•直播中  |  "+temp+"人次");
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
            }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                super.onMemberLeave(groupID, member);
                V2TIMManager.getGroupManager().getGroupOnlineMemberCount(String.valueOf(dto.getRoomNo()), new V2TIMValueCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        int temp = integer + playNumber;
                        tvPlayNum.setText("•直播中  |  "+temp+"人次");
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
            }

            // Scene values handled here: 6 admin change, 5 forced close, 2 mute-all change, 4
            // single-user mute, 1 wheel-draw message. Any other scene is ignored.
            @Override
            public void onReceiveRESTCustomData(String groupID, byte[] customData) {
                super.onReceiveRESTCustomData(groupID, customData);
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                String json = new String(customData);
                Log.e("213rq3",json);
                if(TextUtils.isEmpty(json)){
                    return;
                }
                // The JSON is parsed first only to read the scene. Each branch then parses it
                // again into its own typed DTO.
                LiveMessageGroupCustomBaseDto tempBaseDto = JsonUtils.fromJson(json, LiveMessageGroupCustomBaseDto.class);
                if(tempBaseDto == null){
                    return;
                }
                // Admin change: the admin list is reloaded so this user's rights update, and the
                // affected user's nickname is looked up for the chat notice.
                if(tempBaseDto.getScene() == 6){
                    LiveMessageGroupCustomDto finalLiveMessageGroupCustomDto = JsonUtils.fromJson(json, LiveMessageGroupCustomDto.class);
                    livePlayPresenter.getAdminList(id);
                    List<String> userIds = new ArrayList<>();
                    userIds.add(String.valueOf(finalLiveMessageGroupCustomDto.getData().getUserId()));
                    V2TIMManager.getGroupManager().getGroupMembersInfo(groupID, userIds, new V2TIMSendCallback<List<V2TIMGroupMemberFullInfo>>() {
                        @Override
                        public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                            if(v2TIMGroupMemberFullInfos!=null && v2TIMGroupMemberFullInfos.size() >0){
                                notifyAdminMessage(v2TIMGroupMemberFullInfos.get(0).getNickName(),finalLiveMessageGroupCustomDto.getData().getAdminStatus());
                            }
                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i) {

                        }
                    });
                }else if(tempBaseDto.getScene() == 5){
                    // The screen closes and shows a toast. There is no confirmation step.
                    finish();
                    ToastUtils.show("因违规直播被迫关闭");
                }else if(tempBaseDto.getScene() == 2){
                    // Whole-room mute change: a notice with no user name is posted, then the
                    // actual group state is read back to update the button icon.
                    LiveMessageGroupCustomMuteDto liveMessageGroupCustomMuteDto = JsonUtils.fromJson(json, LiveMessageGroupCustomMuteDto.class);
                    if(liveMessageGroupCustomMuteDto != null && liveMessageGroupCustomMuteDto.getData() != null){
                        notifyMuteMessage(liveMessageGroupCustomMuteDto.getData(),"");
                    }
                    setMuteType();
                }else if(tempBaseDto.getScene() == 4){
                    // Single-user mute: handled only when the payload has a start flag and exactly
                    // one user id. That user's nickname is looked up before the notice is shown.
                    LiveMessageGroupCustomMutePersonDto liveMessageGroupCustomMutePersonDto = JsonUtils.fromJson(json, LiveMessageGroupCustomMutePersonDto.class);
                    if(liveMessageGroupCustomMutePersonDto!=null && liveMessageGroupCustomMutePersonDto.getData() != null && liveMessageGroupCustomMutePersonDto.getData().getStartShutUp() != null && liveMessageGroupCustomMutePersonDto.getData().getUserIds() != null && liveMessageGroupCustomMutePersonDto.getData().getUserIds().size() == 1){
                        List<String> userIds = new ArrayList<>();
                        userIds.add(String.valueOf(liveMessageGroupCustomMutePersonDto.getData().getUserIds().get(0)));
                        V2TIMManager.getGroupManager().getGroupMembersInfo(groupID, userIds, new V2TIMSendCallback<List<V2TIMGroupMemberFullInfo>>() {
                            @Override
                            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                                if(v2TIMGroupMemberFullInfos != null && v2TIMGroupMemberFullInfos.size() >0){
                                    notifyMuteMessage(liveMessageGroupCustomMutePersonDto.getData().getStartShutUp(),v2TIMGroupMemberFullInfos.get(0).getNickName());
                                }
                            }

                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
                    }
                }else if(tempBaseDto.getScene() == 1){
                    // Wheel-draw event: appends a "DZP" line carrying the user name from the
                    // payload.
                    LiveMessageGroupCustomDZPDto liveMessageGroupCustomDZPDto = JsonUtils.fromJson(json, LiveMessageGroupCustomDZPDto.class);
                    if(liveMessageGroupCustomDZPDto!= null && liveMessageGroupCustomDZPDto.getData() != null){
                        notifyDZPMessage(liveMessageGroupCustomDZPDto.getData().getUserName());
                    }
                }
            }
        });
        // The assignment inside the call keeps the instance for removal in onDestroy.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvMessageRevoked(String msgID) {
                super.onRecvMessageRevoked(msgID);
            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                super.onRecvC2CReadReceipt(receiptList);
            }

            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                // Only custom messages are handled. Plain text or other element types are ignored.
                if(msg == null || msg.getCustomElem() == null){
                    return;
                }
                // The listener is global, so messages from other groups and from one-to-one chats
                // are dropped here.
                if(msg.getGroupID() == null || !msg.getGroupID().equals(roomNo)){
                    return;
                }
                MessageDto messageDto = new MessageDto();
                messageDto.setFaceUrl(msg.getFaceUrl());
                messageDto.setUserName(msg.getNickName());
                // Dispatch is by the custom element description: "CLOSE" ends the screen, "GIFT"
                // shows a gift, "TEXT" shows a chat line. Other descriptions are ignored.
                if(!TextUtils.isEmpty(msg.getCustomElem().getDescription()) && msg.getCustomElem().getDescription().equals("CLOSE")){
                    ToastUtils.show("直播已结束");
                    finish();
                }else if(!TextUtils.isEmpty(msg.getCustomElem().getDescription()) && msg.getCustomElem().getDescription().equals("GIFT")){
                    // Received gifts follow the same banner-or-animation rule as sent ones, and
                    // are also added to the chat.
                    V2TIMMessageGiftJsonDto v2TIMMessageGiftJsonDto = JsonUtils.fromJson(new String(msg.getCustomElem().getData()), V2TIMMessageGiftJsonDto.class);
                    if(v2TIMMessageGiftJsonDto != null){
                        notifyGiftMessage(msg.getNickName(),v2TIMMessageGiftJsonDto.getGiftName(),v2TIMMessageGiftJsonDto.getGiftIcon(),v2TIMMessageGiftJsonDto.getGiftNum(),v2TIMMessageGiftJsonDto.getDisplayTime(),v2TIMMessageGiftJsonDto.getGiftBeansNum(),v2TIMMessageGiftJsonDto.getSvgaUrl());
                        if(!v2TIMMessageGiftJsonDto.getGiftName().equals("福气到") && v2TIMMessageGiftJsonDto.getGiftBeansNum()<=50){
                            showSVGAIcon(v2TIMMessageGiftJsonDto.getGiftIcon(),v2TIMMessageGiftJsonDto.getGiftNum(),msg.getNickName());
                        }else {
                            svgaShowList.add(v2TIMMessageGiftJsonDto.getSvgaUrl());
                            showSVGA();
                        }
                    }
                }else if(!TextUtils.isEmpty(msg.getCustomElem().getDescription()) && msg.getCustomElem().getDescription().equals("TEXT")){
                    // The sender's role is worked out locally from the room performer and the
                    // admin list, not read from the payload's role field.
                    V2TIMMessageNormalJsonDto v2TIMMessageNormalJsonDto = JsonUtils.fromJson(new String(msg.getCustomElem().getData()), V2TIMMessageNormalJsonDto.class);
                    if(v2TIMMessageNormalJsonDto != null){
                        notifyNormalMessage(msg.getFaceUrl(),msg.getNickName(),resolveSenderRole(msg.getSender()),v2TIMMessageNormalJsonDto.getText(),msg.getSender());
                    }
                }
            }
        });
    }

    /**
     * Shows the small gift banner (sender, icon, "x" count) for 4 seconds. A newer gift replaces
     * the content and restarts the countdown.
     */
    private void showSVGAIcon(String giftIcon, Integer giftNum, String nickName) {
        tvGiftUsername.setText(nickName);
        Glide.with(this).load(giftIcon).into(ivGiftIcon);
        tvGiftNum.setText("x"+giftNum);
        rlGift.setVisibility(View.VISIBLE);
        // The previous hide timer is cancelled, so a gift arriving 3 seconds after another still
        // gets its full 4 seconds.
        if(disposable != null){
            disposable.dispose();
        }
        // The timer runs on the io scheduler, but the view is hidden on the main thread.
        disposable = Observable.timer(4L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if(rlGift != null){
                        rlGift.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Maps an IM sender id to a chat role: 1 for the room performer, 2 for an id in the admin
     * list, 3 otherwise. An empty id is role 3.
     */
    private Integer resolveSenderRole(String sender) {
        if(TextUtils.isEmpty(sender)){
            return 3;
        }
        // The ids are compared as strings, because the IM sender id is text while the DTOs hold
        // numeric ids.
        if(liveDetailDto != null && liveDetailDto.getPerformUserId() != null && String.valueOf(liveDetailDto.getPerformUserId()).equals(sender)){
            return 1;
        }
        // Uses the last admin list received. The list may be empty before getAdminListSuccess
        // runs, which makes every non-performer role 3.
        for(LiveGroupAdminDto liveGroupAdminDto:liveGroupAdminDtoList){
            if(liveGroupAdminDto.getUserId() != null && String.valueOf(liveGroupAdminDto.getUserId()).equals(sender)){
                return 2;
            }
        }
        return 3;
    }

    /**
     * Appends a "TEXT" chat row and scrolls to it. The sender id stored here is what the row-tap
     * mute dialog uses later.
     */
    private void notifyNormalMessage(String faceUrl, String nickName, Integer role, String text,String sender) {
        MessageDto messageDto = new MessageDto();
        messageDto.setType("TEXT");
        messageDto.setFaceUrl(faceUrl);
        messageDto.setUserName(nickName);
        messageDto.setRole(role);
        messageDto.setSender(sender);
        messageDto.setMessage(text);
        // Adding at index size() is a plain append, and the notify call below reports that same
        // last position.
        messageDtoList.add(messageDtoList.size(),messageDto);
        // The scroll is requested before the insert is reported. Both use the same last index, so
        // the list ends on the new row.
        rvMessage.scrollToPosition(messageDtoList.size() - 1);
        liveMessageAdapter.notifyItemInserted(messageDtoList.size() - 1);
    }

    /**
     * Appends a "GIFT" chat row holding everything the adapter needs to draw it. The same method
     * serves local sends and received gifts.
     */
    private void notifyGiftMessage(String userName, String giftName, String giftIcon, Integer giftNum, Integer displayTime, Integer beans, String svgaUrl) {
        MessageDto messageDto = new MessageDto();
        messageDto.setType("GIFT");
        messageDto.setUserName(userName);
        messageDto.setGiftName(giftName);
        messageDto.setGiftIcon(giftIcon);
        messageDto.setGiftNum(giftNum);
        messageDto.setDisplayTime(displayTime);
        messageDto.setGiftBeansNum(beans);
        messageDto.setSvgaUrl(svgaUrl);
        messageDtoList.add(messageDtoList.size(),messageDto);
        rvMessage.scrollToPosition(messageDtoList.size() - 1);
        liveMessageAdapter.notifyItemInserted(messageDtoList.size() - 1);
    }

    /**
     * Appends an "ADMIN" row telling whether the named user was given or lost admin rights.
     */
    private void notifyAdminMessage(String nickName, boolean isAdmin) {
        MessageDto messageDto = new MessageDto();
        messageDto.setType("ADMIN");
        messageDto.setAdmin(isAdmin);
        messageDto.setUserName(nickName);
        messageDtoList.add(messageDtoList.size(),messageDto);
        rvMessage.scrollToPosition(messageDtoList.size() - 1);
        liveMessageAdapter.notifyItemInserted(messageDtoList.size() - 1);
    }

    /**
     * Appends a "MUTE" row. Whole-room events pass an empty name, which leaves muteName unset so
     * the adapter can show a room-wide notice.
     */
    private void notifyMuteMessage(boolean isMute,String userName){
        MessageDto messageDto = new MessageDto();
        messageDto.setType("MUTE");
        if(!TextUtils.isEmpty(userName)) {
            messageDto.setMuteName(userName);
        }
        messageDto.setMute(isMute);
        messageDtoList.add(messageDtoList.size(),messageDto);
        rvMessage.scrollToPosition(messageDtoList.size() - 1);
        liveMessageAdapter.notifyItemInserted(messageDtoList.size() - 1);
    }

    /**
     * Appends a "DZP" row naming the user from a wheel-draw event.
     */
    private void notifyDZPMessage(String userName){
        MessageDto messageDto = new MessageDto();
        messageDto.setType("DZP");
        messageDto.setUserName(userName);
        messageDtoList.add(messageDtoList.size(),messageDto);
        rvMessage.scrollToPosition(messageDtoList.size() - 1);
        liveMessageAdapter.notifyItemInserted(messageDtoList.size() - 1);
    }

    @Override
    public void sendGiftSuccess() {

    }

    /**
     * The server gift record failed after the IM message was already sent. Only a toast reports
     * it, and the chat row stays.
     */
    @Override
    public void sendGiftError(String msg) {
        ToastUtils.show("打赏失败："+msg);
    }

    /**
     * Rebuilds the current user's admin state from the list. The first call comes from onCreate,
     * and later calls come from scene-6 events.
     */
    @Override
    public void getAdminListSuccess(List<LiveGroupAdminDto> dto) {
        // A null result keeps the previous list, but the flags below are still reset and
        // recomputed from it.
        if(dto != null){
            liveGroupAdminDtoList.clear();
            liveGroupAdminDtoList.addAll(dto);
        }
        // Reset before the scan, so a user who was removed from the list loses admin rights and
        // the mute button.
        isAdmin = false;
        authority = "";
        // If the user appears more than once, the last matching entry's authority wins. Each match
        // also refreshes the mute icon.
        for(LiveGroupAdminDto liveGroupAdminDto:liveGroupAdminDtoList){
            if(userDto != null && liveGroupAdminDto.getUserId() != null && liveGroupAdminDto.getUserId().equals(userDto.getId())){
                isAdmin = true;
                authority = liveGroupAdminDto.getAuthority();
                setMuteType();
            }
        }
        // Runs even for non-admins, so the mute-all button is hidden whenever authority has no
        // "2".
        setMute();
    }

    @Override
    public void getAdminListError(String msg) {

    }

    /**
     * Shows the mute-all button only for authority strings containing "2".
     */
    private void setMute() {
        if(authority.contains("2")){
            ivMute.setVisibility(View.VISIBLE);
        }else {
            ivMute.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the group's all-muted flag and sets the button icon to match. It does nothing until
     * the room details are loaded, because the group id comes from them.
     */
    private void setMuteType(){
        if(liveDetailDto == null){
            return;
        }
        List<String> groups = new ArrayList<>();
        groups.add(String.valueOf(liveDetailDto.getRoomNo()));
        V2TIMManager.getGroupManager().getGroupsInfo(groups, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                // With an empty result, muteType keeps its previous value, and the icon is set
                // from that value.
                if(v2TIMGroupInfoResults.size() >0){
                    muteType = v2TIMGroupInfoResults.get(0).getGroupInfo().isAllMuted();
                }
                // The icon reflects the state read back from the group, not the last button click.
                if(muteType){
                    ivMute.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_mute));
                }else {
                    ivMute.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_unmute));
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Reacts to the wheel-draw signup check: false opens the signup dialog, true opens the draw
     * web page, and null does nothing.
     */
    @Override
    public void checkEnrollSuccess(EnrollDto dto) {
        if(dto.getApplyStatus() != null && dto.getApplyStatus() == false){
            LivePlayEnrollDialog dialog = new LivePlayEnrollDialog();
            dialog.setPhone(userDto.getUserPhone());
            dialog.setName(userDto.getNickName());
            dialog.setListener(new LivePlayEnrollDialog.onClickListener() {
                @Override
                public void confirm() {
                    livePlayPresenter.enRoll(id);
                    dialog.dismiss();
                }
            });
            dialog.show(getSupportFragmentManager(),"LivePlayEnrollDialog");
        }else if(dto.getApplyStatus() != null && dto.getApplyStatus() == true){
            // Already signed up: opens the in-app draw page, passing the room id as the "id"
            // parameter.
            NavigationJsApi navigationJsApi = new NavigationJsApi(this, null,
                    "file:///"+getFilesDir().getAbsolutePath()+"/dist");
            NavigationBean bean = new NavigationBean();
            bean.setUrl("/index.html#/rouletteLuckDraw");
            bean.setPath("/web/common");
            Map<String,Object> map = new HashMap<>();
            map.put("id",id);
            bean.setParams(map);
            bean.setNavigateBar(new NavigationBean.NavigateBarBean("幸运大转盘"));
            navigationJsApi.navigateTo(new Gson().toJson(bean), new CompletionHandler() {
                @Override
                public void complete() {

                }

                @Override
                public void complete(Object retValue) {

                }

                @Override
                public void setProgressData(Object value) {

                }
            });
        }
    }

    @Override
    public void checkEnrollError(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * PMD signup succeeded, so its entry is hidden to stop a second signup from this screen.
     */
    @Override
    public void enRollPMDSuccess() {
        ToastUtils.show("报名成功");
        llPMD.setVisibility(View.GONE);
    }

    @Override
    public void enRollPMDError(String msg) {
        ToastUtils.show("报名失败："+msg);
    }

    @Override
    public void enrollSuccess() {
        ToastUtils.show("报名成功");
    }

    @Override
    public void enrollError(String msg) {
        ToastUtils.show("报名失败:"+msg);
    }

    @Override
    public void getRealNameSuccess(boolean isRealName, Integer code) {

    }

    @Override
    public void getRealNameError(String msg) {

    }

    /**
     * Play count loaded: it is stored for the viewer label, then the room details are requested.
     * This keeps the load order count first, then details.
     */
    @Override
    public void getLiveDetailNumberSuccess(Integer number) {
        playNumber = number;
        livePlayPresenter.getLiveDetail(id);
    }

    /**
     * A failed count still loads the details, so the room opens with playNumber left at 0.
     */
    @Override
    public void getLiveDetailNumberError(String msg) {
        livePlayPresenter.getLiveDetail(id);
    }

    /**
     * A details failure is ignored. Playback and chat then never start, and the screen stays
     * without a stream.
     */
    @Override
    public void getLiveDetailError(String msg) {

    }
}
