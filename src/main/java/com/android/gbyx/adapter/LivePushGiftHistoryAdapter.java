/*
 * Binds one row per gift record, showing the sender name, the reformatted record time, the gift
 * name with its per-gift bean price, the number sent, and the total beans earned. Every nullable
 * field falls back to an empty string or zero, so a recycled row never shows stale values. Like
 * the other list adapters, it keeps the caller's list reference and treats a null list as empty.
 */
package com.android.gbyx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gbyx.R;
import com.android.gbyx.bean.LiveGiftHistoryDto;
import com.android.gbyx.utils.DateUtils;

import java.util.List;

/**
 * 直播间详情 - 礼物历史Adapter
 */
public class LivePushGiftHistoryAdapter extends RecyclerView.Adapter<LivePushGiftHistoryAdapter.ViewHolder> {

    private Context context;
    private List<LiveGiftHistoryDto> list;

    public LivePushGiftHistoryAdapter(Context context, List<LiveGiftHistoryDto> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public LivePushGiftHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_push_gift_history, parent, false);
        return new LivePushGiftHistoryAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LivePushGiftHistoryAdapter.ViewHolder holder, int position) {
        LiveGiftHistoryDto dto = list.get(position);
        holder.tvName.setText(TextUtils.isEmpty(dto.getSendGiftUserName()) ? "" : dto.getSendGiftUserName());
        if(TextUtils.isEmpty(dto.getRecordTime())){
            holder.tvTime.setText("");
        }else {
            // The record time is parsed with a literal 'T' between date and time. It is then
            // printed with a space in place of the 'T', keeping the seconds.
            long l = DateUtils.convertToLong(dto.getRecordTime(), "yyyy-MM-dd'T'HH:mm:ss");
            holder.tvTime.setText(DateUtils.convertToString(l, "yyyy-MM-dd HH:mm:ss"));
        }
        String name = TextUtils.isEmpty(dto.getGiftName()) ? "" : dto.getGiftName();
        // A missing bean price becomes 0, so both the content text and the total below still
        // render. The content shows the gift name, a line break, then the price followed by the
        // bean unit.
        Integer beansNum = dto.getGiftBeansNum() == null ? 0 : dto.getGiftBeansNum();
        holder.tvContent.setText(name + "\n" + beansNum + "优豆");
        // The count is shown exactly as stored and is left blank when it is null.
        holder.tvGiftNum.setText("" + (dto.getSendGiftNum() == null ? "" : dto.getSendGiftNum()));
        // The total is price times count, with a null count treated as 0. For example, a price of
        // 10 and a count of 3 gives "+30", and a null count gives "+0".
        holder.tvBeanNum.setText("+" + beansNum * (dto.getSendGiftNum() == null ? 0 : dto.getSendGiftNum()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (list != null && list.size() != 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvTime, tvGiftNum, tvBeanNum, tvContent;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvTime = view.findViewById(R.id.tv_time);
            tvGiftNum = view.findViewById(R.id.tv_gift_num);
            tvBeanNum = view.findViewById(R.id.tv_bean_num);
            tvContent = view.findViewById(R.id.tv_content);
        }
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
