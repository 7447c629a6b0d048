/*
 * Shows a swipeable gallery of the images passed in the "viewpager_image" extra, with a horizontal
 * thumbnail strip and an "n / total" counter. onCreate pulls each image's URL into a list and
 * passes the pager, URLs and strip to the image library's loadBigImages. Tapping a thumbnail jumps
 * the pager to that index, and page changes refresh the counter.
 */
package com.nordeza.huaxia.geography.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.ThumbnailAdapter;
import com.nordeza.huaxia.geography.bean.SuolueBean;

import java.util.ArrayList;
import java.util.List;

public class ImageViewpagerActivity extends Activity {

    private TextView indexView;
    private ViewPager imageViewPager;
    private RecyclerView thumbRecycler;
    private ThumbnailAdapter thumbAdapter;
    private List<SuolueBean> images;
    /**
     * Moves the pager to the tapped thumbnail's index; it relies on imageViewPager, which onCreate
     * assigns before the adapter can deliver clicks.
     */
    ThumbnailAdapter.OnItemClickListener thumbClickListener = new ThumbnailAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            imageViewPager.setCurrentItem(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);

        indexView = (TextView) findViewById(R.id.index);
        imageViewPager = (ViewPager) findViewById(R.id.viewpager);

        thumbRecycler = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbRecycler.setLayoutManager(linearLayoutManager);

        List<String> imageUrls = new ArrayList<>();
        // The extra has to be present and hold SuolueBean items, because the loop below reads
        // images without a null check.
        images = (List<SuolueBean>) getIntent().getSerializableExtra("viewpager_image");
        for (int i = 0; i < images.size(); i++){
            imageUrls.add(images.get(i).getUrly());
        }

        thumbAdapter = new ThumbnailAdapter(this, images);
        thumbRecycler.setAdapter(thumbAdapter);
        thumbAdapter.setOnItemClickListener(thumbClickListener);

        // The pager opens on index 0, so the counter starts at "1 / total".
        indexView.setText("1 / " + images.size());

        com.hss01248.image.ImageLoader.loadBigImages(imageViewPager, imageUrls, thumbRecycler);
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Zero-based index of the most recently selected page, kept so the counter can be
            // redrawn later.
            int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // remembers the page position passed in
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            // shows the remembered position as "n / total"
            @Override
            public void onPageScrollStateChanged(int state) {
                // With 5 images, selecting index 2 makes this show "3 / 5"; the text changes when
                // the scroll state changes, not at selection itself.
                indexView.setText(currentPosition + 1 + " / " + images.size());
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
