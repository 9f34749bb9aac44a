/*
 * Renders a live-room chat feed in which the type string of each MessageDto picks one of two row
 * layouts. "TEXT" messages use the normal layout, which has an avatar, the user name, the message
 * and an optional role badge. "GIFT", "ADMIN", "MUTE" and "DZP" messages share the system layout
 * and differ only in the sentence they build and their icon. The empty type and each of these five
 * types set the visibility of both layouts and the avatar, so a recycled row does not keep the
 * previous message's layout. Tapping an avatar passes the row's current adapter position to an
 * optional OnClickListener.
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
import com.android.gbyx.bean.MessageDto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.List;

public class LiveMessageAdapter extends RecyclerView.Adapter<LiveMessageAdapter.ViewHolder>{

    private Context context;
    private List<MessageDto> list;

    public LiveMessageAdapter(Context context, List<MessageDto> list){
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_message,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes the list directly, so the list must match what this adapter was
        // last notified about.
        MessageDto messageDto = list.get(position);

        // Messages with a null or empty type show an empty row with no avatar click listener.
        if(TextUtils.isEmpty(messageDto.getType())){
            holder.llNormalMessage.setVisibility(View.GONE);
            holder.llGiftMessage.setVisibility(View.GONE);
            holder.ivHead.setVisibility(View.GONE);
            holder.ivHead.setOnClickListener(null);
            return;
        }

        // The listener is installed before the type checks. The avatar is visible only on TEXT
        // rows, and a hidden view receives no touches, so only TEXT rows deliver these taps.
        holder.ivHead.setOnClickListener(view -> {
            if(onClickListener!=null){
                onClickListener.onClick(holder.getAdapterPosition());
            }
        });

        // equals is case-sensitive, so a type of "text" matches none of the branches.
        if(messageDto.getType().equals("TEXT")){
            holder.tvName.setText(TextUtils.isEmpty(messageDto.getUserName())?"":messageDto.getUserName());
            // The avatar is cropped and then rounded with a 15 dp corner radius, converted to
            // pixels.
            Glide.with(context).load(messageDto.getFaceUrl()).apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(BannerUtils.dp2px(15f)))).into(holder.ivHead);
            holder.tvMessage.setText(TextUtils.isEmpty(messageDto.getMessage())?"":messageDto.getMessage());

            // The role is a boxed Integer, so it is checked for null first. A null role or role 3
            // hides the badge. Role 1 and role 2 each show their own badge text. Any other value
            // also hides it. For example, role 2 shows "管理员".
            if(messageDto.getRole()!=null&&messageDto.getRole()!=3){

                if(messageDto.getRole()==1){
                    holder.tvRole.setText("主播");
                    holder.tvRole.setVisibility(View.VISIBLE);
                }else if(messageDto.getRole()==2){
                    holder.tvRole.setText("管理员");
                    holder.tvRole.setVisibility(View.VISIBLE);
                }else {
                    // The badge text is cleared as well as hidden, so a recycled row cannot show
                    // an old badge.
                    holder.tvRole.setText("");
                    holder.tvRole.setVisibility(View.GONE);
                }

            }else {
                holder.tvRole.setText("");
                holder.tvRole.setVisibility(View.GONE);
            }

            // Shows the normal layout and the avatar, and hides the system layout, which a
            // recycled row may have shown before.
            holder.llNormalMessage.setVisibility(View.VISIBLE);
            holder.ivHead.setVisibility(View.VISIBLE);

            holder.llGiftMessage.setVisibility(View.GONE);
        }else if(messageDto.getType().equals("GIFT")){
            // The name and gift parts default to empty strings, so the sentence never contains
            // "null".
            String nameS = TextUtils.isEmpty(messageDto.getUserName())?"":messageDto.getUserName();
            String nameC = TextUtils.isEmpty(messageDto.getGiftName())?"":messageDto.getGiftName();
            // A missing gift count is shown as 0. For example, a null count ends the sentence with
            // "×0".
            Integer num = messageDto.getGiftNum()==null?0:messageDto.getGiftNum();

            // Builds one sentence from the sender's name, the gift name and the count. A count of
            // 3 produces the ending "×3".
            holder.tvMessageGift.setText(nameS+" 打赏给主播 “"+nameC+"“ ×"+num);

            holder.llNormalMessage.setVisibility(View.GONE);
            holder.ivHead.setVisibility(View.GONE);

            holder.llGiftMessage.setVisibility(View.VISIBLE);
            // GIFT rows use their own icon. ADMIN, MUTE and DZP rows share the admin icon.
            holder.ivGift.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_message_gift));
        }else if(messageDto.getType().equals("ADMIN")){

            String nameS = TextUtils.isEmpty(messageDto.getUserName())?"":messageDto.getUserName();
            // The admin flag chooses between the sentence for a user made manager and the sentence
            // for a user removed as manager.
            if(messageDto.isAdmin()){
                holder.tvMessageGift.setText("系统消息："+nameS+" 被设置成管理员");
            }else {
                holder.tvMessageGift.setText("系统消息："+nameS+" 被移除管理员");
            }

            holder.llNormalMessage.setVisibility(View.GONE);
            holder.ivHead.setVisibility(View.GONE);

            holder.llGiftMessage.setVisibility(View.VISIBLE);
            holder.ivGift.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_message_admin));

        }else if(messageDto.getType().equals("MUTE")){

            // An empty mute name selects the all-members wording. Otherwise the named user is put
            // in the sentence. In both cases isMute chooses between the muted and restored
            // wording.
            if(TextUtils.isEmpty(messageDto.getMuteName())){
                if(messageDto.isMute()){
                    holder.tvMessageGift.setText("系统消息：全员已被禁言!");
                }else {
                    holder.tvMessageGift.setText("系统消息：全员恢复发言!");
                }
            }else {
                if(messageDto.isMute()){
                    holder.tvMessageGift.setText("系统消息："+messageDto.getMuteName()+"已被禁言!");
                }else {
                    holder.tvMessageGift.setText("系统消息："+messageDto.getMuteName()+"恢复发言!");
                }
            }

            holder.llNormalMessage.setVisibility(View.GONE);
            holder.ivHead.setVisibility(View.GONE);

            holder.llGiftMessage.setVisibility(View.VISIBLE);
            holder.ivGift.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_message_admin));

        }else if(messageDto.getType().equals("DZP")){
            // nameS is used only when the user name is non-empty, so it never adds an empty name
            // to the sentence.
            String nameS = TextUtils.isEmpty(messageDto.getUserName())?"":messageDto.getUserName();

            // The text is written only when the user name is non-empty. Otherwise the row is
            // left blank.
            if(!TextUtils.isEmpty(messageDto.getUserName())){
                holder.tvMessageGift.setText("系统消息：恭喜："+nameS+"，抽中奖品。");
            }else {
                holder.tvMessageGift.setText("");
            }


            // System-style rows hide the normal layout and the avatar, and show the shared system
            // layout.
            holder.llNormalMessage.setVisibility(View.GONE);
            holder.ivHead.setVisibility(View.GONE);

            holder.llGiftMessage.setVisibility(View.VISIBLE);
            holder.ivGift.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_live_message_admin));

        }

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
     * Holds the views of both layouts, because any row may be bound to either kind of message when
     * it is recycled.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvName;
        TextView tvMessage;
        ImageView ivHead;
        TextView tvRole;
        LinearLayout llGiftMessage;
        LinearLayout llNormalMessage;
        TextView tvMessageGift;
        ImageView ivGift;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvMessage = view.findViewById(R.id.tv_message);
            ivHead = view.findViewById(R.id.iv_head);
            tvRole = view.findViewById(R.id.tv_role);
            llGiftMessage = view.findViewById(R.id.ll_gift_message);
            llNormalMessage = view.findViewById(R.id.ll_normal_message);
            tvMessageGift = view.findViewById(R.id.tv_message_gift);
            ivGift = view.findViewById(R.id.iv_gift);
        }
    }
}
