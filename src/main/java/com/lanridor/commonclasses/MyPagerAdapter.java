/*
 * Supplies six full-page images, stretched to fill, to a ViewPager. Each page's ImageView is both
 * the view added to the container and the key returned for it. That is why isViewFromObject
 * compares by identity and destroyItem removes the key as a view.
 */
package com.lanridor.commonclasses;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanridor.bulkify.R;

/**
 * The home screen's six pages, one image each.
 */
public class MyPagerAdapter extends PagerAdapter {
	private static final int[] PAGES = { R.drawable.page1, R.drawable.page2, R.drawable.page3,
			R.drawable.page4, R.drawable.page5, R.drawable.page6 };
	private final Context context;

	public MyPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(context);
		// FIT_XY stretches the image to the page without keeping its aspect ratio.
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		page.setImageResource(PAGES[position]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
