/*
 * Lists past live sessions, one row for each LiveHistoryItemDto, and each row shows only the room
 * title. A row tap passes the holder's current adapter position to an optional OnClickListener.
 */
package com.android.gbyx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gbyx.R;
import com.android.gbyx.bean.LiveHistoryItemDto;

import java.util.List;

public class LiveHistoryAdapter extends RecyclerView.Adapter<LiveHistoryAdapter.ViewHolder>{

    private Context context;
    private List<LiveHistoryItemDto> list;

    public LiveHistoryAdapter(Context context, List<LiveHistoryItemDto> list){
        this.context = context;
        this.list = list;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_history,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the item through the holder's adapter position, which matches the position
        // argument during a normal bind.
        LiveHistoryItemDto liveHistoryItemDto = list.get(holder.getAdapterPosition());

        // The room title is written into the view named tvTime. A null or empty title shows as
        // blank.
        holder.tvTime.setText(TextUtils.isEmpty(liveHistoryItemDto.getRoomTitle())?"":liveHistoryItemDto.getRoomTitle());

        // getAdapterPosition is read when the tap happens, not when the row is bound, so the
        // listener gets the row's current position even after items have moved. During a removal
        // that value can be RecyclerView.NO_POSITION (-1), and it is passed on unchanged.
        holder.llHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener!=null){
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

        LinearLayout llHistory;
        TextView tvTime;

        ViewHolder(View view) {
            super(view);
            llHistory = view.findViewById(R.id.ll_history);
            tvTime = view.findViewById(R.id.tv_time);
        }
    }
}
