/*
 * Gives ViewPager page-change callbacks empty bodies so a subclass overrides only the events it
 * needs, such as onPageSelected.
 */
package com.galrovio.common.utils;

import androidx.viewpager.widget.ViewPager;

public class DefaultOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}
}
