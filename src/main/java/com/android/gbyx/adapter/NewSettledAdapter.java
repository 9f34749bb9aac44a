/*
 * Feeds an endlessly looping list of homepage "newly settled" messages. For any non-empty list,
 * getItemCount reports Integer.MAX_VALUE, and onBindViewHolder maps each position back into the
 * real list with a modulo, so the items repeat in order. Each row shows one of two sub-layouts
 * chosen by message type, plus a record date. The adapter keeps the caller's list reference and
 * reads its current size on every bind.
 */
package com.android.gbyx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gbyx.R;
import com.android.gbyx.bean.HomeNewSettledDto;
import com.android.gbyx.utils.DateUtils;
import com.galvera.android.base.utils.StringUtils;

import java.util.List;

/**
 * 首页 - 新入驻适配器
 */
public class NewSettledAdapter extends RecyclerView.Adapter<NewSettledAdapter.ViewHolder> {
    private Context context;
    private List<HomeNewSettledDto> list;

    public NewSettledAdapter(Context context, List<HomeNewSettledDto> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public NewSettledAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_new_settled, parent, false);
        return new NewSettledAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewSettledAdapter.ViewHolder holder, int i) {
        // The modulo turns the huge virtual position into a real index. With 5 items, position 12
        // binds item 2 (12 % 5). Binding only happens when the count is non-zero, so list.size()
        // is never 0 here.
        HomeNewSettledDto dto = list.get(i % list.size());
        // Type 0 uses its own layout and fills both parameters. Any other type uses the alternate
        // layout and fills only the first parameter.
        if (dto.getMessageType() == 0) {//消息类型
            holder.llType0.setVisibility(View.VISIBLE);
            holder.llTypeNot0.setVisibility(View.GONE);
            holder.tvType0ParaOne.setText(StringUtils.isEmpty(dto.getParameterOne()) ? "" : dto.getParameterOne());
            holder.tvType0ParaTwo.setText(StringUtils.isEmpty(dto.getParameterTwo()) ? "" : dto.getParameterTwo());
        } else {
            // Both layouts' visibility is set on every bind, because a recycled holder may last
            // have shown the other type.
            holder.llType0.setVisibility(View.GONE);
            holder.llTypeNot0.setVisibility(View.VISIBLE);
            holder.tvTypeNot0ParaOne.setText(StringUtils.isEmpty(dto.getParameterOne()) ? "" : dto.getParameterOne());
            // Types 1 and 2 pick different fixed suffix texts after the first parameter.
            if (dto.getMessageType() == 1) {
                holder.tvTypeNot0Info.setText(" 部品 已入驻大牌优选");
            } else if (dto.getMessageType() == 2) {
                holder.tvTypeNot0Info.setText(" 部品 已入驻黑马推荐");
            }
        }
        if (!TextUtils.isEmpty(dto.getRecordTime())) {
            // The same server time pattern is parsed, but only the date is kept, written with
            // dots, so the time of day is dropped.
            long l = DateUtils.convertToLong(dto.getRecordTime(), "yyyy-MM-dd'T'HH:mm:ss");
            holder.tvTime.setText(DateUtils.convertToString(l, "yyyy.MM.dd"));
        } else {
            holder.tvTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so no modulo by zero can occur during binding.
        if (list != null && list.size() != 0) {
            //循环滚动，位置在绑定时对列表长度取模
            return Integer.MAX_VALUE;
        } else {
            return 0;
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llNewSettled;
        TextView tvTime, tvType0ParaOne, tvType0ParaTwo, tvTypeNot0ParaOne, tvTypeNot0Info;
        LinearLayout llType0, llTypeNot0;

        ViewHolder(View view) {
            super(view);
            llNewSettled = view.findViewById(R.id.ll_new_settled);
            tvTime = view.findViewById(R.id.tv_time);
            llType0 = view.findViewById(R.id.ll_msg_type0);
            tvType0ParaOne = view.findViewById(R.id.tv_type0_para_one);
            tvType0ParaTwo = view.findViewById(R.id.tv_type0_para_two);
            llTypeNot0 = view.findViewById(R.id.ll_msg_type_not0);
            tvTypeNot0ParaOne = view.findViewById(R.id.tv_type_not0_para_one);
            tvTypeNot0Info = view.findViewById(R.id.tv_type_not0_info);
        }
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(int pos);
    }
}
