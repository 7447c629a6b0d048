/*
 * Shows a list of thumbnails with names, loaded through the hss01248 ImageLoader with a
 * placeholder shown until each image arrives. Taps are reported by position to an optional
 * listener that must be set before rows bind. The list passed in is held by reference and read by
 * position on each bind.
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
import com.nordeza.huaxia.geography.bean.SuolueBean;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SuolueBean> thumbnails;

    public ThumbnailAdapter(Context context, List<SuolueBean> data){
        this.context = context;
        this.thumbnails = data;
    }


    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.items_recycview, parent, false);

        return new ThumbnailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Builds a fresh load request for each bind, showing the shu_moren placeholder until the
        // URL's image replaces it.
        com.hss01248.image.ImageLoader.with(context).widthHeight(-2,-2).url(thumbnails.get(position).getThumbnailurls()).placeHolder(R.mipmap.shu_moren).into(((ThumbnailViewHolder)holder).image);
        ((ThumbnailViewHolder)holder).name.setText(thumbnails.get(position).getNames());


        // A row bound while no listener is set stays without a click handler.
        if(onItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time.
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    /**
     * Public, so callers can assign it directly as well as through setOnItemClickListener.
     */
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int postion);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    /**
     * The item layout items_recycview must contain the imageView and namesTv ids, or the bind code
     * dereferences null.
     */
    public class ThumbnailViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView name;


        public ThumbnailViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.imageView);
            name = (TextView) itemView.findViewById(R.id.namesTv);
        }
    }
}
