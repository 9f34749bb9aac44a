/*
 * Binds news records into item_home_news rows with a title, a publish date and an image, and
 * reports taps by current adapter position to an optional listener. The publish date arrives as
 * text and is reformatted through DateUtils before it is shown.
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
import com.android.gbyx.utils.DateUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 
 */
public class HomeNewsAdapter extends RecyclerView.Adapter<HomeNewsAdapter.ViewHolder> {

    private Context context;
    private List<HomePageChildrenLiveDto> list;
    private OnClickListener onClickListener;

    public HomeNewsAdapter(Context context, List<HomePageChildrenLiveDto> list) {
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
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomePageChildrenLiveDto dto = list.get(position);
        holder.tvTitle.setText(TextUtils.isEmpty(dto.getTitle()) ? "" : dto.getTitle());
        // The text is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss into a long and formatted back
        // with yyyy.MM.dd, so the time of day is dropped and dashes become dots; a null or empty
        // date skips parsing and shows an empty string.
        holder.tvTime.setText(TextUtils.isEmpty(dto.getPublishDate()) ? "" : DateUtils.convertToString(DateUtils.convertToLong(dto.getPublishDate(), "yyyy-MM-dd'T'HH:mm:ss"), "yyyy.MM.dd"));
        Glide.with(context).load(dto.getImgUrlSrc()).into(holder.ivNews);
        holder.itemView.setOnClickListener(view -> {
            if (onClickListener != null) {
                // The position is looked up at tap time, so it is -1 if the row has been removed.
                onClickListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        ImageView ivNews;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvTime = view.findViewById(R.id.tv_time);
            ivNews = view.findViewById(R.id.iv_news);
        }
    }
}
