/*
 * Shows every edition image of an issue full screen in a ViewPager, with a horizontal strip of
 * thumbnails and a page counter. It reads the SuolueBean list from the "viewpager_image" extra and
 * builds the list of full image URLs for the pager. Tapping a thumbnail moves the pager to that
 * page, and the page-change listener keeps the counter in step.
 */
package com.nordeza.huaxia.geography.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hss01248.image.ImageLoader;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.ThumbnailAdapter;
import com.nordeza.huaxia.geography.bean.SuolueBean;

import java.util.ArrayList;
import java.util.List;

public class KanwuImageViewpagerActivity extends Activity {
	private ViewPager viewPager;
	private ThumbnailAdapter thumbAdapter;
	private TextView indexView;
	private RecyclerView thumbRecycler;
	private List<SuolueBean> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kanwu_viewpager);
		indexView =(TextView)findViewById(R.id.index);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		thumbRecycler = (RecyclerView) findViewById(R.id.recyclerview);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		thumbRecycler.setLayoutManager(layoutManager);

		List<String> paths = new ArrayList<>();

		// The extra must be present. Each entry's getUrly value becomes one pager page, in list
		// order.
		images = (List<SuolueBean>) getIntent().getSerializableExtra("viewpager_image");
		for (int i=0; i<images.size(); i++){
			paths.add(images.get(i).getUrly());
		}
		thumbAdapter= new ThumbnailAdapter(this, images);
		thumbRecycler.setAdapter(thumbAdapter);
		thumbAdapter.setOnItemClickListener(itemClickListener);
		indexView.setText(1+ " / " + images.size());
		ImageLoader.loadBigImages(viewPager, paths, thumbRecycler, true);
		// A caller may name the image to open at; the counter follows it.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		// Set again after the jump, because the earlier text always assumed the first page.
		indexView.setText((viewPager.getCurrentItem() + 1) + " / " + images.size());

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Starts at the page chosen above and is updated on selection, but the counter text is
			// only rewritten when the scroll state changes. For example, swiping from the first
			// page to the second selects position 1, and once the scroll settles the counter shows
			// 2 / N.
			int currentPosition = viewPager.getCurrentItem();
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				indexView.setText((currentPosition + 1)+" / " + images.size());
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

	/**
	 * Moves the pager to the tapped thumbnail's position; the counter then follows through the
	 * page-change listener.
	 */
	ThumbnailAdapter.OnItemClickListener itemClickListener = new ThumbnailAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(int position) {
			viewPager.setCurrentItem(position);
		}
	};
}
