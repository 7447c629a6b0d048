/*
 * Lists messages whose rows can slide open to show a delete button, and keeps at most one row open
 * at a time. Each row's SlidingButtonView reports to this adapter. onMenuOpened records which row
 * is open, onButtonTouched closes it when another row is touched, and a tap on a row's content
 * closes the open row instead of opening the message. Content and delete taps go to the hosting
 * Context, which must implement OnItemActionListener.
 */
package com.nordeza.huaxia.geography.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.bean.MessageBean;
import com.nordeza.huaxia.geography.utils.DensityUtils;
import com.nordeza.huaxia.geography.view.SlidingButtonView;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter implements SlidingButtonView.OnSlidingButtonListener  {

    private char flag = '\0';
    private int index = 0;
    private Context context;
    private List<MessageBean> messages;
    private OnItemActionListener listener;
    private LayoutInflater inflater;

    public MessageAdapter(Context context, List<MessageBean> messageBeans){
        inflater= LayoutInflater.from(context);
        this.context = context;
        messages = messageBeans;
        // Throws a ClassCastException if the Context does not implement OnItemActionListener.
        listener = (OnItemActionListener)context;
    }

    public interface OnItemActionListener{
        void onItemContentClick(View view, int position);
        void onItemDeleteClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.message_items, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((MessageViewHolder)holder).title.setText(messages.get(position).getSubject());
        ((MessageViewHolder)holder).time.setText(messages.get(position).getSendTime());
        ((MessageViewHolder)holder).content.setText(messages.get(position).getContent());

        ((MessageViewHolder)holder).container.getLayoutParams().width = DensityUtils.getScreenWidth(context);

        // 设置内容点击事件
        ((MessageViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When any row is slid open, a tap on content only closes that row and is
                // consumed, so the listener hears nothing.
                if (isMenuOpen()) {
                    closeOpenMenu();
                    return;
                }
                listener.onItemContentClick(v, position);
            }
        });

        // 设置删除点击事件
        ((MessageViewHolder) holder).deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position the row was bound with and leaves it to the listener to
                // remove the message and refresh the list.
                listener.onItemDeleteClick(v, position);
            }
        });


    }


    /**
     * The row whose menu is currently open, or null when none is open. isMenuOpen reads this
     * field.
     */
    private SlidingButtonView selectedSlidingButton = null;

    class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView time;
        public TextView content;
        private SlidingButtonView slidingButton;
        public ImageView deleteIcon;
        public ViewGroup container;

        public MessageViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.titleTv);
            time = (TextView) itemView.findViewById(R.id.timeTv);
            content = (TextView) itemView.findViewById(R.id.contentTv);
            deleteIcon = (ImageView) itemView.findViewById(R.id.tv_delete);
            container = (ViewGroup) itemView.findViewById(R.id.lins);
            slidingButton = (SlidingButtonView) itemView.findViewById(R.id.slindingbuttonview);
            // Registers the adapter as the row's listener once, when the holder is created, so
            // every row reports to the same selectedSlidingButton.
            slidingButton.setSlidingButtonListener(MessageAdapter.this);
        }
    }


    @Override
    public void onMenuOpened(View v) {
        // The cast holds because onMenuOpened is called with the SlidingButtonView itself.
        selectedSlidingButton = (SlidingButtonView) v;
    }

    @Override
    public void onButtonTouched(SlidingButtonView slidingButtonView) {

        // Touching the row that is already open does nothing, while touching any other row first
        // closes the open one.
        if (isMenuOpen() && selectedSlidingButton != slidingButtonView) {
            //如果是滑动其他菜单，就先判断是否有菜单开启，如果有，则把其他按钮关闭
            closeOpenMenu();
        }
    }


    /**
     * Both callers check isMenuOpen first. Calling this with no open menu dereferences null.
     */
    public void closeOpenMenu() {
        selectedSlidingButton.closeMenu();
        selectedSlidingButton = null;
    }

    /**
     * Returns a boxed Boolean that is true exactly when selectedSlidingButton is non-null.
     */
    public Boolean isMenuOpen() {

        if (selectedSlidingButton != null) {
            return true;
        }
        return false;
    }

}
