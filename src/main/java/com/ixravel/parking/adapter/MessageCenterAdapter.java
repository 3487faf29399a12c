/*
 * Shows a list of JPushBean messages, one row each with title, send time, content and an unread
 * dot. Row clicks are forwarded to the shared item click listener with the row's current position.
 * Creation and binding are hooks called by BaseRecyclerAdapter, and holders of any other type are
 * skipped.
 */
package com.ixravel.parking.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravel.parking.R;

import model.JPushBean;

/**
 * 消息列表(本地数据库里的消息)：标题、时间、内容，未读的消息带红点
 */
public class MessageCenterAdapter extends BaseRecyclerAdapter<JPushBean> {

    public MessageCenterAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(context, recyclerView, refreshLayout);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new MessageViewHolder(inflater.inflate(R.layout.item_message_center, viewGroup, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            final MessageViewHolder viewHolder = (MessageViewHolder) holder;
            // Each bind overwrites every field, so a recycled row shows no leftover text or stale
            // dot.
            JPushBean message = items.get(position);
            viewHolder.titleView.setText(message.getTitle());
            viewHolder.timeView.setText(message.getSendTime());
            viewHolder.contentView.setText(message.getContent());
            // 0 未读，1 已读
            viewHolder.unreadView.setVisibility(message.getIsRead() == 0 ? View.VISIBLE : View.INVISIBLE);

            // Checked at bind time, so a listener set after rows are bound only reaches rows bound
            // later.
            if (itemClickListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read on click so the index stays correct after
                        // items move.
                        itemClickListener.onClick(v, viewHolder.getAdapterPosition());
                    }
                });
            }
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private final View unreadView;
        private final TextView titleView;
        private final TextView timeView;
        private final TextView contentView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            // Kept as a plain View and hidden with INVISIBLE, so read and unread rows keep the
            // same layout width.
            unreadView = itemView.findViewById(R.id.view_message_unread);
            titleView = (TextView) itemView.findViewById(R.id.txt_message_title);
            timeView = (TextView) itemView.findViewById(R.id.txt_message_time);
            contentView = (TextView) itemView.findViewById(R.id.txt_message_content);
        }
    }
}
