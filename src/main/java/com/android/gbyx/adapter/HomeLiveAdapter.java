/*
 * Binds live-room records into item_home_live rows with a title, a status label and a cover image.
 * The status label is computed on bind for display and again on tap for the listener, which
 * receives the row position together with that label string.
 */
package com.android.gbyx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gbyx.R;
import com.android.gbyx.bean.HomePageChildrenLiveDto;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 
 */
public class HomeLiveAdapter extends RecyclerView.Adapter<HomeLiveAdapter.ViewHolder> {

    private Context context;
    private List<HomePageChildrenLiveDto> list;
    private OnClickListener onClickListener;

    public HomeLiveAdapter(Context context, List<HomePageChildrenLiveDto> list) {
        this.context = context;
        this.list = list;
    }

    public interface OnClickListener {
        void onClick(int position, String type);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_live, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomePageChildrenLiveDto dto = list.get(position);
        holder.tvTitle.setText(TextUtils.isEmpty(dto.getRoomTitle()) ? "" : dto.getRoomTitle());
        holder.tvStatus.setText(status(dto));
        Glide.with(context).load(dto.getPicLinkUrlSrc()).into(holder.ivLive);
        holder.itemView.setOnClickListener(view -> {
            if (onClickListener != null) {
                // The listener gets the displayed label itself, so changing the wording in
                // status() changes what the listener receives.
                onClickListener.onClick(holder.getAdapterPosition(), status(dto));
            }
        });
    }

    /**
     * Maps the broadcast status code to a label: null gives an empty string, 1 gives 直播中 (live
     * now), 2 gives 直播回放 (replay), and any other value, such as 0 or 3, gives 即将开始 (starting
     * soon).
     */
    private static String status(HomePageChildrenLiveDto dto) {
        Integer status = dto.getDirectBroadcastingStatus();
        // Checked first because comparing a null Integer with 1 would unbox it and throw.
        if (status == null) {
            return "";
        }
        return status == 1 ? "直播中" : status == 2 ? "直播回放" : "即将开始";
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvStatus;
        ImageView ivLive;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvStatus = view.findViewById(R.id.tv_status);
            ivLive = view.findViewById(R.id.iv_live);
        }
    }
}
