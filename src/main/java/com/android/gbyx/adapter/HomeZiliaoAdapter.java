/*
 * Binds a list of HomeZiliaotDto items to RecyclerView rows inflated from item_home_ziliao. Each
 * row shows a title, a cover image and a download count. The caller keeps the list and may
 * register an OnClickListener. A tap on a row's container passes the row's position to that
 * listener, and a tap does nothing while no listener is set.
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
import com.android.gbyx.bean.HomeZiliaotDto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.List;

public class HomeZiliaoAdapter extends RecyclerView.Adapter<HomeZiliaoAdapter.ViewHolder>{

    private Context context;
    /**
     * Holds the caller's own list reference. A null list is allowed and counts as zero rows.
     */
    private List<HomeZiliaotDto> list;

    public HomeZiliaoAdapter(Context context, List<HomeZiliaotDto> list){
        this.context = context;
        this.list = list;
    }

    /**
     * Stays null until setOnClickListener is called. The click handlers read it when a tap
     * happens, so a listener set after binding still receives taps.
     */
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_ziliao,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes straight into the list, so it must match the list contents this
        // adapter was last notified about.
        HomeZiliaotDto homeZiliaotDto = list.get(position);

        // A null or empty title becomes an empty string, so the TextView never receives null.
        holder.tvName.setText(TextUtils.isEmpty(homeZiliaotDto.getTitle())?"":homeZiliaotDto.getTitle());
        // Glide first crops the cover to fill the view, then rounds its corners. The 4 dp radius
        // is converted to pixels for the current screen density.
        Glide.with(context).load(homeZiliaotDto.getCover()).apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(BannerUtils.dp2px(4f))))
                .into(holder.ivZiliao);
        // The count is joined to a fixed suffix, so a count of 12 is shown as "12人下载".
        holder.tvTitle1.setText(homeZiliaotDto.getPersonalCount()+"人下载");

        // The whole row container is the tap target, and the position given to this bind is passed
        // to the listener.
        holder.llZiliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener!=null){
                    onClickListener.onClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0, so an adapter built with null renders nothing
        // instead of throwing.
        if(list==null||list.size()==0){
            return 0;
        }else {
            return list.size();
        }
    }

    /**
     * Looks up the row's views once for each inflated row, so later binds reuse them without
     * calling findViewById again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout llZiliao;
        TextView tvName;
        TextView tvTitle1;
        TextView tvTitle2;
        ImageView ivZiliao;

        ViewHolder(View view) {
            super(view);
            llZiliao = view.findViewById(R.id.ll_ziliao);
            tvName = view.findViewById(R.id.tv_name);
            tvTitle1 = view.findViewById(R.id.tv_title_1);
            tvTitle2 = view.findViewById(R.id.tv_title_2);
            ivZiliao = view.findViewById(R.id.iv_ziliao);
        }
    }
}
