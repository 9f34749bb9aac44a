/*
 * Fills the pages of a carousel of pinned live rooms through the banner library's
 * BaseBannerAdapter. Each page shows a cover image, a title, a viewer count and a status label.
 * The label's text, color and icon, and whether the play icon shows, are chosen from the room's
 * broadcasting status. Views are looked up through the holder on each bind, and all image and
 * drawable loading goes through the application-wide context.
 */
package com.android.gbyx.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gbyx.AppApplication;
import com.android.gbyx.R;
import com.android.gbyx.bean.HomePageChildrenLiveDto;
import com.bumptech.glide.Glide;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * 直播大厅-直播置顶轮播图Adapter
 */
public class LiveTopAdapter extends BaseBannerAdapter<HomePageChildrenLiveDto> {

    @Override
    protected void bindData(BaseViewHolder<HomePageChildrenLiveDto> holder, HomePageChildrenLiveDto dto, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.banner_image);
        // Glide is bound to the application context, so these loads follow the app's lifetime
        // rather than a screen's.
        Glide.with(AppApplication.context).load(dto.getPicLinkUrlSrc()).into(imageView);
        TextView tvTitle = holder.findViewById(R.id.tv_title);
        tvTitle.setText(TextUtils.isEmpty(dto.getRoomTitle()) ? "" : dto.getRoomTitle());
        TextView tvNumber = holder.findViewById(R.id.tv_number);
        // A null play count shows as "0" before the suffix; otherwise the number is concatenated
        // in front of it.
        tvNumber.setText((dto.getPlayNum() == null ? "0" : "" + dto.getPlayNum()) + "人在看");
        TextView tvStatus = holder.findViewById(R.id.tv_status);
        ImageView ivStatus = holder.findViewById(R.id.iv_status);
        ImageView ivPlay = holder.findViewById(R.id.iv_play);
        //状态--0 (未开始) 1 (直播中) 2 (已结束)
        if (dto.getDirectBroadcastingStatus() != null && dto.getDirectBroadcastingStatus() == 0) {
            // Not started: the play icon is hidden and the upcoming-style label and icon are
            // shown.
            ivPlay.setVisibility(View.GONE);
            tvStatus.setText("即将开始");
            tvStatus.setTextColor(Color.parseColor("#E22900"));
            ivStatus.setImageDrawable(AppApplication.context.getResources().getDrawable(R.drawable.ic_live_upcoming));
        } else if (dto.getDirectBroadcastingStatus() != null && dto.getDirectBroadcastingStatus() == 1) {
            // Live and ended rooms both show the play icon. They differ only in label text, color
            // and status icon.
            ivPlay.setVisibility(View.VISIBLE);
            tvStatus.setText("直播中");
            tvStatus.setTextColor(Color.parseColor("#FF9500"));
            ivStatus.setImageDrawable(AppApplication.context.getResources().getDrawable(R.drawable.ic_live_coming));
        } else if (dto.getDirectBroadcastingStatus() != null && dto.getDirectBroadcastingStatus() == 2) {
            ivPlay.setVisibility(View.VISIBLE);
            tvStatus.setText("直播回放");
            tvStatus.setTextColor(Color.parseColor("#4CBF00"));
            ivStatus.setImageDrawable(AppApplication.context.getResources().getDrawable(R.drawable.ic_live_finish));
        } else {
            // A null or unknown status clears the label and icon and hides play. The color is
            // still reset, so a recycled page never keeps another room's status.
            ivPlay.setVisibility(View.GONE);
            tvStatus.setText("");
            tvStatus.setTextColor(Color.parseColor("#4CBF00"));
            ivStatus.setImageDrawable(null);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        // Every page uses the same layout, whatever the viewType.
        return R.layout.item_live_top;
    }
}
