/*
 * Turns a list of expert records into item_home_expert rows showing name, position and head image,
 * and reports row taps by position to one optional listener. The list reference passed to the
 * constructor is kept as is, so a caller that changes it must notify the adapter itself; a null
 * list shows no rows.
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
import com.android.gbyx.bean.HomeUserExpertDto;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 
 */
public class HomeExpertAdapter extends RecyclerView.Adapter<HomeExpertAdapter.ViewHolder> {

    private Context context;
    private List<HomeUserExpertDto> list;
    /**
     * Null until setOnClickListener is called; the tap handler checks it at tap time, so it may be
     * set after rows are bound.
     */
    private OnClickListener onClickListener;

    public HomeExpertAdapter(Context context, List<HomeUserExpertDto> list) {
        this.context = context;
        this.list = list;
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_expert, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeUserExpertDto dto = list.get(position);
        // Null or empty text is set as an empty string, so a recycled row never keeps the previous
        // expert's name or position.
        holder.tvName.setText(TextUtils.isEmpty(dto.getExpertName()) ? "" : dto.getExpertName());
        holder.tvPosition.setText(TextUtils.isEmpty(dto.getPosition()) ? "" : dto.getPosition());
        Glide.with(context).load(dto.getHeadImgSrc()).into(holder.ivHead);
        holder.itemView.setOnClickListener(view -> {
            if (onClickListener != null) {
                // The position is read when tapped, not captured at bind time, so it stays right
                // after rows move; it is RecyclerView.NO_POSITION (-1) if the row is being
                // removed.
                onClickListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPosition;
        ImageView ivHead;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvPosition = view.findViewById(R.id.tv_position);
            ivHead = view.findViewById(R.id.iv_head);
        }
    }
}
