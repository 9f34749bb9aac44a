/*
 * Renders live-room cards for one tab of a live list, and the type string given to the constructor
 * decides how every row shows its status and start time. Each row shows the room title and a cover
 * that is cropped and given rounded corners. "coming" rows show a status icon only. "upcoming"
 * rows show a subscribe or cancel icon plus the start time. "finish" rows show a replay icon plus
 * the start time. Any other type, including null or empty, hides both the icon and the time. Taps
 * are reported to an optional OnClickListener with the row's current adapter position.
 */
package com.android.gbyx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gbyx.R;
import com.android.gbyx.bean.HomeLiveDto;
import com.android.gbyx.utils.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.ViewHolder>{

    private Context context;
    private List<HomeLiveDto> list;
    /**
     * Set only in the constructor and compared with equals, so the spelling and case must match
     * the three values exactly.
     */
    private String type; //"finish":已完成    "upcoming":即将开始    "coming":进行中

    public LiveListAdapter(Context context, List<HomeLiveDto> list, String type){
        this.context = context;
        this.list = list;
        this.type = type;
    }

    private OnClickListener onClickListener;
    public interface OnClickListener{
        void onClick(int pos);
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_live_list,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeLiveDto homeLiveDto = list.get(holder.getAdapterPosition());

        holder.tvTitle.setText(TextUtils.isEmpty(homeLiveDto.getRoomTitle())?"":homeLiveDto.getRoomTitle());
        // The cover is cropped to fill the view and then rounded with a 4 dp corner radius,
        // converted to pixels.
        Glide.with(context).load(homeLiveDto.getPicLinkUrlSrc()).apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(BannerUtils.dp2px(4f))))
                .into(holder.ivLive);

        // Every path through this block sets the visibility of both ivStatus and tvTime, so a
        // recycled row never shows the icon or time from an earlier bind.
        if(!TextUtils.isEmpty(type)){
            // Rows for a live room in progress show only the status icon, and the time is hidden.
            if(type.equals("coming")){
                holder.ivStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_list_coming));
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.tvTime.setVisibility(View.GONE);
            }else if(type.equals("upcoming")){
                // The icon follows the room's subscription flag: a subscribed room shows the
                // cancel icon, and any other room shows the subscribe icon.
                if(homeLiveDto.getSub()){
                    holder.ivStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_list_cancel));
                }else {
                    holder.ivStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_list_sub));
                }
                holder.ivStatus.setVisibility(View.VISIBLE);
                // The start time string is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss into
                // milliseconds. It is then formatted as yyyy/MM/dd HH:mm, which drops the seconds
                // and the T separator.
                long timeLong = DateUtils.convertToLong(homeLiveDto.getPerformStartTime(),"yyyy-MM-dd'T'HH:mm:ss");
                holder.tvTime.setText(DateUtils.convertToString(timeLong,"yyyy/MM/dd HH:mm"));
                holder.tvTime.setVisibility(View.VISIBLE);
            }else if(type.equals("finish")){
                // Finished rows show the replay icon together with the formatted start time.
                holder.ivStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_list_replay));
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.tvTime.setVisibility(View.VISIBLE);
                long timeLong = DateUtils.convertToLong(homeLiveDto.getPerformStartTime(),"yyyy-MM-dd'T'HH:mm:ss");
                holder.tvTime.setText(DateUtils.convertToString(timeLong,"yyyy/MM/dd HH:mm"));
                holder.tvTime.setVisibility(View.VISIBLE);
            }else {
                // An unrecognised type falls back to the same hidden state as an empty type.
                holder.ivStatus.setVisibility(View.GONE);
                holder.tvTime.setVisibility(View.GONE);
            }
        }else {
            holder.ivStatus.setVisibility(View.GONE);
            holder.tvTime.setVisibility(View.GONE);
        }


        holder.llLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener!=null){
                    // The position is read when the tap happens, so it stays correct after items
                    // have moved since binding.
                    onClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        if(list==null||list.size()==0){
            return 0;
        }else {
            return list.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout llLive;
        ImageView ivStatus;
        ImageView ivLive;
        TextView tvTitle;
        TextView tvTime;

        ViewHolder(View view) {
            super(view);
            llLive = view.findViewById(R.id.ll_live);
            ivStatus = view.findViewById(R.id.iv_status);
            ivLive = view.findViewById(R.id.iv_live);
            tvTitle = view.findViewById(R.id.tv_title);
            tvTime = view.findViewById(R.id.tv_time);
        }
    }
}
