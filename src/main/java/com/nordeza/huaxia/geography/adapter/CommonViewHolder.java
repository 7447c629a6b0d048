/*
 * A ViewHolder that finds child views by id on first use and keeps them in a SparseArray. Later
 * lookups of the same id come from that array instead of searching the item's view tree again. It
 * includes typed getters and a setText that returns the holder, so calls can be chained.
 */
package com.nordeza.huaxia.geography.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private SparseArray<View> views;

    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        views = new SparseArray<>();
    }

    /**
     * The first call for an id searches itemView and stores the result. If the id is not found,
     * null is stored, and since get then returns null again, the next call repeats the search.
     */
    private <T extends View> T findViewOrCache(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    public View getView(int id) {
        return findViewOrCache(id);
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    /**
     * Throws a ClassCastException if the id belongs to a view that is not a TextView.
     */
    public CommonViewHolder setText(int id, String text) {
        TextView view = findViewOrCache(id);
        view.setText(text);
        return this;
    }
}
