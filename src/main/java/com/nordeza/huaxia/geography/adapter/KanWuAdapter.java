/*
 * Lists publications as cards showing an image, a title and a number. A tap on a card opens
 * KanwuDetailsActivity with that item's id and the status string given to the constructor. The
 * item list is held by reference and read by position on each bind and click.
 */
package com.nordeza.huaxia.geography.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.activity.KanwuDetailsActivity;
import com.nordeza.huaxia.geography.bean.KanWuBean;
import com.nordeza.huaxia.geography.utils.ImageLoader;

import java.util.ArrayList;

public class KanWuAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<KanWuBean> items;
    /**
     * Passed unchanged as the "statu" extra of every detail Intent this adapter starts.
     */
    private String status = "";

    public KanWuAdapter(Context context, ArrayList<KanWuBean> beans,String statu){
        this.context = context;
        this.items = beans;
        this.status = statu;
    }


    @Override
    public KanWuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.kanwu_items, parent, false);

        return new KanWuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        KanWuBean kanwuData = items.get(position);

        ((KanWuViewHolder)holder).name.setText(kanwuData.getTitle());

        ((KanWuViewHolder)holder).description.setText(kanwuData.getNo());

        // An empty or null URL leaves the image view untouched, so it keeps whatever image it
        // already shows.
        if(!TextUtils.isEmpty(kanwuData.getLogoBrowseUrl())) {
            ImageLoader.loadVerticalImage(context, kanwuData.getLogoBrowseUrl(), ((KanWuViewHolder) holder).image);
        }

        // A new listener is set on every bind, replacing the one from the row's previous binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, KanwuDetailsActivity.class);
                // Looks the item up again at click time using the position captured when the row
                // was bound.
                intent.putExtra("ids",items.get(position).getId());
                intent.putExtra("statu",status);

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds four views. onBindViewHolder uses image, name and description.
     */
    public class KanWuViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView name;
        TextView freeTag;
        TextView description;

        public KanWuViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.imageview);
            name = (TextView) itemView.findViewById(R.id.namesTv);
            freeTag = (TextView) itemView.findViewById(R.id.isFreeTv);
            description = (TextView) itemView.findViewById(R.id.desTv);
        }
    }
}
