/*
 * Pages through image sources, making one ImageFragment for each entry in urls. The isLocalFile
 * flag is passed to every page to say how it should treat its source, and the page count is the
 * size of the list.
 */
package com.galrovio.rastar.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galrovio.rastar.ui.image.ImageFragment;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GalleryAdapter extends FragmentStatePagerAdapter {

    public final List<String> urls;

    public final boolean isLocalFile;

    // Entry for callers using the default behavior (1) and isLocalFile (false)
    public GalleryAdapter(List<String> list, FragmentManager fragmentManager, int i, boolean z, int mask,
            DefaultConstructorMarker marker) {
        // If bit 4 of mask is set, the behavior value becomes 1; if bit 8 is set, isLocalFile
        // becomes false. With neither bit set, the given values are passed through.
        this(list, fragmentManager, (mask & 4) != 0 ? 1 : i, (mask & 8) != 0 ? false : z);
    }

    public final boolean isLocalFile() {
        return this.isLocalFile;
    }

    @Override
    public int getCount() {
        return this.urls.size();
    }

    @Override
    public Fragment getItem(int i) {
        return ImageFragment.Companion.newInstance(this.urls.get(i), this.isLocalFile);
    }

    public GalleryAdapter(List<String> list, FragmentManager fragmentManager, int i, boolean z) {
        super(fragmentManager, i);
        this.urls = list;
        this.isLocalFile = z;
    }
}
