/*
 * Pager adapter over a fragment list and a title array, both given by the caller. The page count
 * comes from the titles, and each page returns the fragment at the same index. If saveState is
 * false, the pager's state saving is turned off by returning null.
 */
package com.galrovio.rastar.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FragmentPageAdapter extends FragmentStatePagerAdapter {

    public List<? extends Fragment> fragments;
    public final boolean saveState;

    public String[] titles;

    // Entry for callers using the default value of saveState (true)
    public FragmentPageAdapter(String[] strArr, FragmentManager fragmentManager, List<? extends Fragment> list,
            boolean z, int mask, DefaultConstructorMarker marker) {
        // If bit 8 of mask is set, saveState defaults to true; all other arguments are passed
        // through unchanged.
        this(strArr, fragmentManager, list, (mask & 8) != 0 ? true : z);
    }

    @Override
    public int getCount() {
        // The titles set the page count, so fragments must have at least titles.length entries or
        // getItem throws for the last pages.
        return this.titles.length;
    }

    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.titles[i];
    }

    @Override
    public Parcelable saveState() {
        return this.saveState ? super.saveState() : null;
    }

    public FragmentPageAdapter(String[] strArr, FragmentManager fragmentManager, List<? extends Fragment> list, boolean z) {
        super(fragmentManager, 1);
        this.titles = strArr;
        this.fragments = list;
        this.saveState = z;
    }
}
