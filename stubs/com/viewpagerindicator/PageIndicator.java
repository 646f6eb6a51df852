// Stand-in for the ViewPagerIndicator library's PageIndicator interface: a small replacement,
// not the real library.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void notifyDataSetChanged();
}
