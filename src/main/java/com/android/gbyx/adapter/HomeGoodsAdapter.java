/*
 * Binds goods records into item_home_goods rows with a name and a Glide-loaded image, and passes
 * the tapped row's current adapter position to an optional listener. It shares its record type
 * with the live and news adapters but reads only the goods name and image URL.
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
public class HomeGoodsAdapter extends RecyclerView.Adapter<HomeGoodsAdapter.ViewHolder> {

    private Context context;
    private List<HomePageChildrenLiveDto> list;
    private OnClickListener onClickListener;

    public HomeGoodsAdapter(Context context, List<HomePageChildrenLiveDto> list) {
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
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomePageChildrenLiveDto dto = list.get(position);
        // A null or empty goods name is set as an empty string, clearing any text left in a
        // recycled row.
        holder.tvName.setText(TextUtils.isEmpty(dto.getGoodsName()) ? "" : dto.getGoodsName());
        Glide.with(context).load(dto.getImgUrlSrc()).into(holder.ivGoods);
        holder.itemView.setOnClickListener(view -> {
            if (onClickListener != null) {
                // Position is taken at tap time, so a listener indexing into the same list gets
                // the row's current item; -1 means the row is no longer in the adapter.
                onClickListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivGoods;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            ivGoods = view.findViewById(R.id.iv_goods);
        }
    }
}
