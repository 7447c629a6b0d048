/*
 * Shows a list of articles in which every fourth row uses a different item layout from the rows
 * around it. getItemViewType picks the layout from the position alone, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder fills it from the ArticleBean at that position. Each
 * row is sized to the full screen width with a small top margin. A click listener, if one was set
 * before binding, reports the bound position.
 */
package com.nordeza.huaxia.geography.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.bean.ArticleBean;
import com.nordeza.huaxia.geography.utils.DensityUtils;
import com.nordeza.huaxia.geography.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the list passed to the constructor, which the adapter holds by reference rather
     * than copying, so changes made elsewhere show up on the next bind.
     */
    private List<ArticleBean> articles = new ArrayList<>();

    private Context context;

    public ArticleAdapter(Context context, List<ArticleBean> lists){
        this.articles = lists;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createViewHolder(viewType);
    }

    /**
     * Both item layouts are inflated on every call, and only the one that matches viewType goes
     * into the returned holder.
     */
    private RecyclerView.ViewHolder createViewHolder(int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View horizontalItem = View.inflate(context,R.layout.recommend_home_items_heng,null);
        View verticalItem = View.inflate(context,R.layout.recommend_home_items_shu,null);


        // Type 0 gets the layout held by HorizontalViewHolder and type 1 the layout held by
        // VerticalViewHolder; getItemViewType returns no other value.
        switch (viewType){
            case 0:
                viewHolder = new HorizontalViewHolder(horizontalItem);
                break;
            case 1:
                viewHolder = new VerticalViewHolder(verticalItem);
                break;
        }

        return viewHolder;
    }


    @Override
    public int getItemViewType(int position) {

        // Marks every fourth row: positions 3, 7 and 11 give (position+1) values of 4, 8 and 12,
        // so they return 1, while positions 0, 1, 2 and 4 return 0.
        if((position+1)%4==0){
             return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Reads the full screen width so each row's background spans the display, whatever
            // width the item layout declares.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Converts 5dp to pixels, so the gap between rows keeps the same physical size on
            // every screen density.
            params.topMargin = DensityUtils.dip2px(context,5);

            ArticleBean data = articles.get(position);

            if(holder != null) {
                // Recomputes the view type from the position, so it matches the holder class that
                // onCreateViewHolder built for this row.
                switch (getItemViewType(position)) {
                    case 0:
                        HorizontalViewHolder viewHolder = (HorizontalViewHolder) holder;
                        viewHolder.background.setLayoutParams(params);
                        viewHolder.title.setText(data.getArticleTitle());
                        viewHolder.author.setText(data.getPubDay());
                        // A null or empty URL loads nothing and shows the fallback image, not
                        // whatever a recycled row last showed.
                        if(!TextUtils.isEmpty(data.getLogoBrowseUrl())) {
                            ImageLoader.loadVerticalImage(context, data.getLogoBrowseUrl(), viewHolder.image);
                        } else ImageLoader.loadVerticalImage(context, null, viewHolder.image);
                        break;

                    case 1:
                        VerticalViewHolder verticalHolder = (VerticalViewHolder) holder;
                        verticalHolder.background.setLayoutParams(params);
                        verticalHolder.title.setText(data.getArticleTitle());
                        verticalHolder.author.setText(data.getPubDay());
                        if(!TextUtils.isEmpty(data.getLogoBrowseUrl())) {
                            ImageLoader.loadVerticalImage(context, data.getLogoBrowseUrl(), verticalHolder.image);
                        } else ImageLoader.loadVerticalImage(context, null, verticalHolder.image);
                        break;
                }

                // The listener is only attached if one was set before this row was bound. Rows
                // bound earlier keep whatever they had.
                if (itemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the position this row was bound with, which the anonymous
                            // class captures through the final parameter.
                            itemClickListener.onItemClick(position);
                        }
                    });
                }
            }

    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Public, so it can be assigned directly as well as through setOnItemClickListener.
     */
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * Looks up the same view ids as HorizontalViewHolder, so both item layouts must contain
     * simpleView, titleTv, zuozheTv and item_bg.
     */
    class VerticalViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView author;
        public RelativeLayout background;
        public VerticalViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.simpleView);
            title = (TextView) itemView.findViewById(R.id.titleTv);
            author = (TextView) itemView.findViewById(R.id.zuozheTv);
            background = (RelativeLayout) itemView.findViewById(R.id.item_bg);
        }
    }

    class HorizontalViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView author;
        public RelativeLayout background;
        public HorizontalViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.simpleView);
            title = (TextView) itemView.findViewById(R.id.titleTv);
            author = (TextView) itemView.findViewById(R.id.zuozheTv);
            background = (RelativeLayout) itemView.findViewById(R.id.item_bg);
        }
    }
}
