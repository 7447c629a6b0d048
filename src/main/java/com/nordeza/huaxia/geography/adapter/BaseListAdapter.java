/*
 * A generic RecyclerView adapter that hands layout choice, data and binding to an ItemProvider.
 * The provider's list is read once in the constructor. Each holder is inflated from the layout id
 * the provider gives for its view type, and each bind passes the holder, the position and the
 * matching element back to the provider.
 */
package com.nordeza.huaxia.geography.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * getData is called during construction. getLayoutId is called for each holder created, and
     * bindItem is called for each bind.
     */
    public interface ItemProvider {
        int getLayoutId(ViewGroup parent, int viewType);

        <T> void bindItem(CommonViewHolder holder, int position, T obj);

        <T> List<T> getData();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private ItemProvider provider;
    private OnItemClickListener onItemClickListener;
    protected final Context context;
    protected final List<T> data;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, ItemProvider provider) {
        this.provider = provider;
        // If the provider returns null, an empty list is used, so getItemCount returns 0 instead
        // of failing. Calls getData twice, so the provider should return the same list both times.
        this.data = provider.getData() != null ? provider.getData() : new ArrayList<T>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the RecyclerView as the parent but without attaching, so the item's layout
        // params are resolved against the list.
        final CommonViewHolder holder = new CommonViewHolder(context, inflater.inflate(provider.getLayoutId(parent, viewType), parent, false));
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position when the click happens rather than when the holder is
                    // created, so the reported position stays correct after items move.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        provider.bindItem(holder, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
