/*
 * Builds one ProductionView page for each community category. Page titles come from the category
 * names. Each position's view is created once and cached. destroyItem only detaches it, so
 * revisiting a page re-adds the same view, and getProductionView returns the object behind a
 * position.
 */
package com.nordeza.huaxia.geography.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nordeza.huaxia.geography.bean.CommunityClassifyBean;
import com.nordeza.huaxia.geography.view.communityproduction.ProductionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ProductionPagerAdapter extends PagerAdapter {

    private Activity activity;
    private List<CommunityClassifyBean> classifies = new ArrayList<>();
    private LinkedHashMap<Integer, View> views = new LinkedHashMap<>();
    private HashMap<Integer, ProductionView> productionViews = new HashMap<>();

    public ProductionPagerAdapter(Activity activity, List<CommunityClassifyBean> lists) {
        this.activity = activity;
        classifies= lists;
    }

    @Override
    public int getCount() {
        return classifies == null ? 0 : classifies.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return classifies.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = views.get(position);
        // A new ProductionView is constructed on every call, but it is only kept when no view is
        // cached for this position.
        ProductionView productionView = new ProductionView(activity);

        if (view == null) {

            view = productionView.createView();
            // The page object and its view are stored under the same position, so
            // getProductionView matches what is on screen.
            productionViews.put(position,productionView);
            views.put(position, view);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Leaves both caches intact, so neither the view nor its ProductionView is rebuilt later.
        container.removeView((View) object);
    }

    /**
     * Returns null for positions not yet instantiated.
     */
    public ProductionView getProductionView(int postion){
        return productionViews.get(postion);
    }

}
