// Small stand-in for the hss01248 ImageLoader library (com.hss01248.image), written for this project.
// Images are loaded with Glide 3; the big-image pager is a support ViewPager of ImageViews.
package com.hss01248.image;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hss01248.image.config.SingleConfig;

import java.util.ArrayList;
import java.util.List;

public class ImageLoader {

    public static SingleConfig.ConfigBuilder with(Context context) {
        return new SingleConfig.ConfigBuilder(context);
    }

    /** Loads the whole image at url, scaled to fit, into view (an ImageView). */
    public static void loadBigImage(View view, String url) {
        if (view instanceof ImageView) {
            Glide.with(view.getContext()).load(url).fitCenter().into((ImageView) view);
        } else if (view != null) {
            with(view.getContext()).url(url).into(view);
        }
    }

    /** As the four-argument form with the thumbnail strip following the pager. */
    public static void loadBigImages(ViewPager viewPager, List<String> urls, RecyclerView thumbnails) {
        loadBigImages(viewPager, urls, thumbnails, true);
    }

    /**
     * Fills viewPager with one full-size image page per url, in order. When a thumbnail
     * RecyclerView is given (its item i showing image i), the thumbnail of the current page is
     * kept selected (View.setSelected), and if scrollThumbnails is true the strip scrolls to it
     * whenever the page changes.
     */
    public static void loadBigImages(ViewPager viewPager, List<String> urls, final RecyclerView thumbnails,
                                     final boolean scrollThumbnails) {
        final List<String> pages = new ArrayList<>(urls);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackgroundColor(Color.BLACK);
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                loadBigImage(imageView, pages.get(position));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (thumbnails == null) {
            return;
        }
        final int[] selected = {viewPager.getCurrentItem()};
        thumbnails.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setSelected(thumbnails.getChildAdapterPosition(view) == selected[0]);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected[0] = position;
                for (int i = 0; i < thumbnails.getChildCount(); i++) {
                    View child = thumbnails.getChildAt(i);
                    child.setSelected(thumbnails.getChildAdapterPosition(child) == position);
                }
                if (scrollThumbnails) {
                    thumbnails.smoothScrollToPosition(position);
                }
            }
        });
    }
}
