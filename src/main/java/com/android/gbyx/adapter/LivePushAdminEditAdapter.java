/*
 * Shows a list of live-room admin entries, each with a nickname and a rounded, center-cropped
 * avatar loaded by Glide. Taps are passed to an optional OnClickListener as the tapped row's
 * adapter position. The adapter keeps the caller's list reference and reads it on every bind and
 * count, so changes to that list appear only after the caller notifies the adapter.
 */
package com.android.gbyx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gbyx.R;
import com.android.gbyx.bean.LiveGroupAdminDto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.List;

/**
 * 直播间详情 -直播间管理员编辑
 */
public class LivePushAdminEditAdapter extends RecyclerView.Adapter<LivePushAdminEditAdapter.ViewHolder> {

    private Context context;
    private List<LiveGroupAdminDto> list;

    public LivePushAdminEditAdapter(Context context, List<LiveGroupAdminDto> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public LivePushAdminEditAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_push_admin_edit, parent, false);
        return new LivePushAdminEditAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LivePushAdminEditAdapter.ViewHolder holder, int position) {
        LiveGroupAdminDto dto = list.get(holder.getAdapterPosition());
        // A null or empty nickname is written as an empty string, so a recycled row never keeps
        // the previous entry's name.
        holder.tvName.setText(TextUtils.isEmpty(dto.getNickName()) ? "" : dto.getNickName());
        // The avatar is center-cropped first and then rounded with 15 dp corners, converted to
        // pixels by dp2px. Glide applies the transforms in this order; rounding before cropping
        // would let the crop cut the rounded corners off.
        Glide.with(context).load(dto.getHeadImg()).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(BannerUtils.dp2px(15)))).into(holder.ivHead);
        // The handler reads the listener field and the holder's position only when tapped. A
        // listener set after binding is still used, and the reported index follows any later moves
        // of the row.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before any data arrives.
        if (list != null && list.size() != 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivHead;
        RelativeLayout rlItem;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            ivHead = view.findViewById(R.id.iv_head);
            rlItem = view.findViewById(R.id.rl_item);
        }
    }

    /**
     * Null until setOnClickListener is called; taps are ignored while it is null.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
