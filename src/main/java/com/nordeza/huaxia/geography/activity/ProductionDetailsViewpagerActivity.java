/*
 * Full-screen gallery for a work's images, read as a list of OpusImagesBean from the
 * "viewpager_image" extra. The images' browse URLs go to ImageLoader.loadBigImages to fill the
 * pager. A "n / total" counter and a name-plus-content caption follow the selected image. The
 * caption is hidden for any image that has neither a name nor content.
 */
package com.nordeza.huaxia.geography.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.bean.OpusImagesBean;

import java.util.ArrayList;
import java.util.List;

public class ProductionDetailsViewpagerActivity extends Activity {
    private ViewPager viewPager;
    private TextView indexText;
    private List<OpusImagesBean> images;
    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_details_viewpager);
        indexText = (TextView) findViewById(R.id.index);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        contentText = (TextView) findViewById(R.id.contentTv);
        List<String> imageUrls = new ArrayList<>();
        // The extra must hold at least one image, since images.get(0) is read right away for the
        // first caption.
        images = (List<OpusImagesBean>) getIntent().getSerializableExtra("viewpager_image");
        if(TextUtils.isEmpty(images.get(0).getName()) && TextUtils.isEmpty(images.get(0).getContent())){
            contentText.setVisibility(View.GONE);
        }else{
            // Caption layout is the name, a line break, four spaces, then the content.
            contentText.setText(images.get(0).getName() + "\n    " + images.get(0).getContent());
        }
        for (int i = 0; i < images.size(); i++) {
            imageUrls.add(images.get(i).getFileBrowseUrl());
        }
        // The counter is 1-based: the first of three images shows "1 / 3".
        indexText.setText("1 / " + images.size());
        com.hss01248.image.ImageLoader.loadBigImages(viewPager, imageUrls, null, false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last page index from onPageSelected, starting at 0 to match the first page.
            int position = 0;
            @Override
            public void onPageSelected(int position) {
                this.position = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // Runs on every scroll state change, using the last selected index. Index 2 of
                // three images gives "3 / 3".
                indexText.setText(this.position + 1 + " / " + images.size());
                if(TextUtils.isEmpty(images.get(this.position).getName())
                        && TextUtils.isEmpty(images.get(this.position).getContent())){
                    contentText.setVisibility(View.GONE);
                }else{
                    contentText.setText(images.get(this.position).getName() + "\n    " + images.get(this.position).getContent());
                    // The caption is made visible again because an earlier page without text may
                    // have hidden it.
                    contentText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
