/*
 * Shows a list of gifts in which each row has two layouts for the same gift, a normal one and a
 * selected one. Both layouts carry the gift's name and icon. The selected layout is visible only
 * when the item's select flag is true. A tap on either layout goes to its own callback on the
 * OnClickListener, so the caller can update the selection in its data and rebind. The adapter
 * never changes the select flag itself.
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
import com.android.gbyx.bean.LiveDetailGiftDto;
import com.bumptech.glide.Glide;

import java.util.List;

public class LiveGiftAdapter extends RecyclerView.Adapter<LiveGiftAdapter.ViewHolder>{

    private Context context;
    private List<LiveDetailGiftDto> list;

    public LiveGiftAdapter(Context context, List<LiveDetailGiftDto> list){
        this.context = context;
        this.list = list;
    }

    private OnClickListener onClickListener;
    public interface OnClickListener{
        /**
         * Called with the row position when the selected layout is tapped.
         */
        void onSelectClick(int pos);

        /**
         * Called with the row position when the normal layout is tapped.
         */
        void onNormalClick(int pos);
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_gift,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveDetailGiftDto liveDetailGiftDto = list.get(position);

        // The name and icon go into both layouts, so showing or hiding the selected layout needs
        // no further binding.
        holder.tvName.setText(TextUtils.isEmpty(liveDetailGiftDto.getGiftName())?"":liveDetailGiftDto.getGiftName());
        holder.tvNameSelect.setText(TextUtils.isEmpty(liveDetailGiftDto.getGiftName())?"":liveDetailGiftDto.getGiftName());
        Glide.with(context).load(liveDetailGiftDto.getGiftIcon()).into(holder.ivGift);
        Glide.with(context).load(liveDetailGiftDto.getGiftIcon()).into(holder.ivGiftSelect);
        // A null bean count leaves only the suffix, " 优豆". A count of 50 is shown as "50 优豆".
        holder.tvBeanNum.setText((liveDetailGiftDto.getGiftBeansNum()!=null?liveDetailGiftDto.getGiftBeansNum():"")+" 优豆");

        // isSelect returns a boxed Boolean, so it is checked against null before unboxing, and
        // null counts as not selected. Both outcomes set the visibility, so a recycled row never
        // keeps the state from its last bind.
        if(liveDetailGiftDto.isSelect()!=null&&liveDetailGiftDto.isSelect()){
            // The normal layout's visibility is never changed here, so it stays as the layout file
            // defines it.
            holder.llGiftSelect.setVisibility(View.VISIBLE);
        }else {
            holder.llGiftSelect.setVisibility(View.GONE);
        }

        // Each layout reports to a different callback, which lets the caller tell a tap on the
        // plain state from a tap on the selected state.
        holder.llGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener!=null){
                    onClickListener.onNormalClick(position);
                }
            }
        });

        holder.llGiftSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener!=null){
                    onClickListener.onSelectClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if(list==null||list.size()==0){
            return 0;
        }else {
            return list.size();
        }
    }

    /**
     * Holds the views of both layouts. Each gift field appears twice, once for the normal layout
     * and once for the selected one.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout llGift;
        LinearLayout llGiftSelect;
        TextView tvBeanNum;
        TextView tvName;
        ImageView ivGift;
        TextView tvNameSelect;
        ImageView ivGiftSelect;

        ViewHolder(View view) {
            super(view);
            llGift = view.findViewById(R.id.ll_gift);
            llGiftSelect = view.findViewById(R.id.ll_gift_select);
            tvBeanNum = view.findViewById(R.id.tv_bean_num);
            tvName = view.findViewById(R.id.tv_name);
            ivGift = view.findViewById(R.id.iv_gift);
            tvNameSelect = view.findViewById(R.id.tv_name_select);
            ivGiftSelect = view.findViewById(R.id.iv_gift_select);
        }
    }
}
