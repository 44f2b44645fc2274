// Stand-in for lcw ImagePicker's SelectionManager, for running here: what the picker shows and
// which paths are chosen.
package com.lcw.library.imagepicker.manager;

import java.util.ArrayList;

public class SelectionManager {
    private static final SelectionManager INSTANCE = new SelectionManager();
    boolean showImage = true, showVideo = true, filterGif;
    int maxCount = 1;
    final ArrayList<String> selectPaths = new ArrayList<>();

    public static SelectionManager getInstance() { return INSTANCE; }

    public void setConfig(boolean showImage, boolean showVideo, boolean filterGif, int maxCount, ArrayList<String> paths) {
        this.showImage = showImage;
        this.showVideo = showVideo;
        this.filterGif = filterGif;
        this.maxCount = Math.max(1, maxCount);
        selectPaths.clear();
        if (paths != null) for (String p : paths) if (p != null && selectPaths.size() < this.maxCount) selectPaths.add(p);
    }

    public boolean isShowImage() { return showImage; }

    public boolean isShowVideo() { return showVideo; }

    public boolean isFilterGif() { return filterGif; }

    public int getMaxCount() { return maxCount; }

    public ArrayList<String> getSelectPaths() { return selectPaths; }

    /** Adds or removes path; with one allowed, a new path replaces the old. False when full. */
    public boolean toggle(String path) {
        if (selectPaths.remove(path)) return true;
        if (maxCount == 1) selectPaths.clear();
        if (selectPaths.size() >= maxCount) return false;
        selectPaths.add(path);
        return true;
    }
}
