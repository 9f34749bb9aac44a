/*
 * Feeds the home banner: each page inflates item_home_top and loads the record's image with Glide
 * into its banner_image view.
 */
package com.android.gbyx.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.android.gbyx.R;
import com.android.gbyx.bean.HomePageChildrenDto;
import com.bumptech.glide.Glide;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * 首页-轮播图Adapter
 */
public class HomeTopAdapter extends BaseBannerAdapter<HomePageChildrenDto> {

    private Context context;

    public HomeTopAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void bindData(BaseViewHolder<HomePageChildrenDto> holder, HomePageChildrenDto dto, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.banner_image);
        // Only the image URL is read from the record.
        Glide.with(context).load(dto.getImgUrlSrc()).into(imageView);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Every view type gets the same layout, so all pages look alike.
        return R.layout.item_home_top;
    }
}
