/*
 * Builds the home screen's pages, one per HomeBean, and picks the kind of page from the bean's id.
 * Each page's view is created once and cached by position. destroyItem only detaches the view, so
 * a page that comes back re-adds the same view. The page objects are kept in per-type maps so
 * callers can reach the object behind a given position.
 */
package com.nordeza.huaxia.geography.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nordeza.huaxia.geography.bean.HomeBean;
import com.nordeza.huaxia.geography.view.home.CommunityView;
import com.nordeza.huaxia.geography.view.home.HomePagerView;
import com.nordeza.huaxia.geography.view.home.PhotoGraphysPagerView;
import com.nordeza.huaxia.geography.view.home.VideoActivityView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class HomePagerAdapter extends PagerAdapter {

    private Activity activity;
    /**
     * Holds the view built for each position. Entries are never removed, so a page's view outlives
     * destroyItem.
     */
    private LinkedHashMap<Integer, View> views = new LinkedHashMap<>();

    /**
     * Each of these four maps holds only the positions whose page is of that type. A position
     * appears in at most one of them.
     */
    private HashMap<Integer, HomePagerView> homePagers = new HashMap<>();
    private HashMap<Integer, PhotoGraphysPagerView> photoPagers = new HashMap<>();
    private HashMap<Integer, CommunityView> communityViews = new HashMap<>();
    private HashMap<Integer, VideoActivityView> videoViews = new HashMap<>();

    private List<HomeBean> homeBeans;
    public HomePagerAdapter(Activity activity, List<HomeBean> beans) {
        this.activity = activity;
        this.homeBeans = beans;
    }

    @Override
    public int getCount() {
        return homeBeans == null ? 0 : homeBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return homeBeans.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A cached view means the page was built before, so the four objects created below are not
        // used for it.
        View view = views.get(position);

        HomePagerView homePagerView = new HomePagerView(activity);
        PhotoGraphysPagerView photoGraphysPagerView = new PhotoGraphysPagerView(activity);
        CommunityView communityView = new CommunityView(activity);
        VideoActivityView videoActivityView = new VideoActivityView(activity);

        if (view == null) {

            // An id of "1" builds a HomePagerView, "2" a PhotoGraphysPagerView and "5" a
            // CommunityView. Any other id, including "3", builds a VideoActivityView.
            if (homeBeans.get(position).getId().equals("1")) {
                //视图
                view = homePagerView.createView();
                homePagers.put(position, homePagerView);

            } else if (homeBeans.get(position).getId().equals("2")) {
                view = photoGraphysPagerView.createView();
                photoPagers.put(position, photoGraphysPagerView);

            } else if (homeBeans.get(position).getId().equals("5")) {
                view = communityView.createView();
                communityViews.put(position, communityView);

            } else {
                view = videoActivityView.createView();
                videoViews.put(position, videoActivityView);
            }
            views.put(position, view);
        }
        // The view is added back to the container whether it is new or came from the cache.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the view only. The cache keeps it and its page object, so the next
        // instantiateItem for this position reuses them.
        container.removeView((View) object);
    }

    /**
     * Returns null if the page at this position is not a HomePagerView or has not been
     * instantiated yet; the three getters below behave the same way.
     */
    public HomePagerView getHomePager(int postion){
        return homePagers.get(postion);
    }

    public PhotoGraphysPagerView getPhotoPager(int postion){
        return photoPagers.get(postion);
    }

    public CommunityView getCommunityView(int postion){
        return communityViews.get(postion);
    }

    public VideoActivityView getVideoView(int postion){
        return videoViews.get(postion);
    }


}
