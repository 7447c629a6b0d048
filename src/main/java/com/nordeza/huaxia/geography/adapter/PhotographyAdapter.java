/*
 * Shows a grid of photos, loading each one through the hss01248 ImageLoader. A tap on a photo
 * opens PhotographysDetailsActivity with the tapped position and the whole photo list. The list is
 * held by reference, and its size sets the item count.
 */
package com.nordeza.huaxia.geography.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.activity.PhotographysDetailsActivity;
import com.nordeza.huaxia.geography.bean.GraphyBean;

import java.util.ArrayList;

public class PhotographyAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<GraphyBean> photos;

    public PhotographyAdapter(Context context,ArrayList<GraphyBean> items){
        this.context = context;
        this.photos = items;
    }

    @Override
    public PhotographyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.photo_grayphy_items, parent, false);

        return new PhotographyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Uses the fully qualified hss01248 class, because the simple name ImageLoader also
        // belongs to the app's utils package that other adapters here use.
        com.hss01248.image.ImageLoader.loadBigImage(((PhotographyViewHolder) holder).image, photos.get(position).getFileBrowseUrl());
        ((PhotographyViewHolder)holder).image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotographysDetailsActivity.class);
                intent.putExtra("position",position);
                // The whole list goes into the Intent as a Serializable ArrayList, so every
                // GraphyBean must be serializable, or starting the activity fails.
                intent.putExtra("lists",photos);
                context.startActivity(intent);
            }
        });

    }



    @Override
    public int getItemCount() {
        return photos.size();
    }

    public class PhotographyViewHolder extends RecyclerView.ViewHolder{

        ImageView image;


        public PhotographyViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.imageview);
        }
    }
}
