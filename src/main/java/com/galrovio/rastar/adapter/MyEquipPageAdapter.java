/*
 * Pager adapter for the equipment screen's tabs. Titles come from the equip_fragment_tabs string
 * array, and the page at each index shows the fragment at the same index of the supplied list.
 */
package com.galrovio.rastar.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galrovio.rastar.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MyEquipPageAdapter extends FragmentStatePagerAdapter {
    public final List<Fragment> fragments;
    public final String[] titles;

    public MyEquipPageAdapter(Context context, FragmentManager fragmentManager, List<? extends Fragment> list) {
        // The flag 1 is FragmentStatePagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only
        // the visible page is resumed.
        super(fragmentManager, 1);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fm");
        Intrinsics.checkParameterIsNotNull(list, "fragments");
        this.fragments = (List<Fragment>) list;
        String[] stringArray = context.getResources().getStringArray(R.array.equip_fragment_tabs);
        Intrinsics.checkExpressionValueIsNotNull(stringArray, "context.resources.getStr…rray.equip_fragment_tabs)");
        this.titles = stringArray;
    }

    @Override
    public int getCount() {
        // The page count follows the titles array. The fragment list therefore needs at least that
        // many entries, or getItem throws for an index it lacks.
        return this.titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }
}
