/*
 * Shows the subscription plans as selectable cards. Each card has a Chinese label chosen from the
 * plan's title key, the sale price, and red or gray styling depending on whether the plan is
 * checked. Taps are reported by position to an optional listener. The caller is expected to update
 * the checked flags and pass the list back through setSubscriptions to redraw.
 */
package com.nordeza.huaxia.geography.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.bean.SubscrCofigBean;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SubscrCofigBean> subscriptions;


    public SubscriptionAdapter(Context context,List<SubscrCofigBean> items){
        this.context = context;
        this.subscriptions = items;
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.subscription_select_item, parent, false);

        return new SubscriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Depends on the layout order inside subscriptionLin: the first child must be the title
        // TextView and the second the price TextView.
        TextView title = (TextView) ((SubscriptionViewHolder)holder).container.getChildAt(0);
        TextView price = (TextView) ((SubscriptionViewHolder)holder).container.getChildAt(1);

        SubscrCofigBean configBean = subscriptions.get(position);

        // The keys "oneYear", "halfYear" and "month" map to one-year, half-year and single-issue
        // labels. Any other key leaves the title text as it was.
        if(configBean.getTitle().equals("oneYear")){
            title.setText("电子杂志订阅一年");
        }else if(configBean.getTitle().equals("halfYear")){
         title.setText("电子杂志订阅半年");
        }else if(configBean.getTitle().equals("month")){
            title.setText("电子杂志订阅单期");
        }
        price.setText(subscriptions.get(position).getSalePrice());

        // A checked plan gets the red background with white text, and an unchecked plan gets the
        // gray background with dark title and gray price. Both branches set every style, so a
        // recycled card never keeps the previous plan's look.
        if(subscriptions.get(position).isIs_check()){
            ((SubscriptionViewHolder)holder).container.setBackground(context.getResources().getDrawable(R.drawable.subscri_red_bg));
            title.setTextColor(context.getResources().getColor(R.color.white));
            price.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            ((SubscriptionViewHolder)holder).container.setBackground(context.getResources().getDrawable(R.drawable.subscri_gray_bg));
            title.setTextColor(context.getResources().getColor(R.color.black_33));
            price.setTextColor(context.getResources().getColor(R.color.gray_99));
        }

        // The listener is attached during bind only when already set, so setOnItemClickListener
        // must be called before rows bind.
        if(onItemClickListener != null){
            ((SubscriptionViewHolder)holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    /**
     * Returns the adapter's own list, so changing it directly without setSubscriptions leaves the
     * screen stale.
     */
    public List<SubscrCofigBean> getSubscriptions() {
        return subscriptions;
    }

    /**
     * Swaps the whole list and redraws every row, because notifyDataSetChanged does not track
     * which items changed.
     */
    public void setSubscriptions(List<SubscrCofigBean> list) {
        this.subscriptions = list;
        this.notifyDataSetChanged();
    }


    public class SubscriptionViewHolder extends RecyclerView.ViewHolder{

        LinearLayout container;
        public SubscriptionViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.subscriptionLin);
        }
    }


    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int postion);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

}
