// Stand-in for lcw ImagePicker, for running here: starts ImagePickerActivity, which lists the
// media store and answers the chosen paths in EXTRA_SELECT_IMAGES.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.manager.SelectionManager;
import java.util.ArrayList;

public class ImagePicker {
    public static final String EXTRA_SELECT_IMAGES = "selectItems";
    public static final String EXTRA_TITLE = "title";
    /** The request code of start(activity). */
    public static final int REQUEST_SELECT_IMAGES_CODE = 0x01;
    private static final ImagePicker INSTANCE = new ImagePicker();
    private String title;
    private boolean showImage = true, showVideo = true, filterGif;
    private int maxCount = 1;
    private ArrayList<String> imagePaths;

    public static ImagePicker getInstance() { return INSTANCE; }

    public ImagePicker setTitle(String title) { this.title = title; return this; }

    /** Kept; this stand-in offers no camera entry. */
    public ImagePicker showCamera(boolean showCamera) { return this; }

    public ImagePicker showImage(boolean showImage) { this.showImage = showImage; return this; }

    public ImagePicker showVideo(boolean showVideo) { this.showVideo = showVideo; return this; }

    public ImagePicker filterGif(boolean filterGif) { this.filterGif = filterGif; return this; }

    /** Kept; images and videos are never mixed here unless both are shown. */
    public ImagePicker setSingleType(boolean singleType) { return this; }

    public ImagePicker setMaxCount(int maxCount) { this.maxCount = maxCount; return this; }

    /** Paths chosen before (shown as chosen). */
    public ImagePicker setImagePaths(ArrayList<String> imagePaths) { this.imagePaths = imagePaths; return this; }

    public void start(Activity activity) {
        start(activity, REQUEST_SELECT_IMAGES_CODE);
    }

    public void start(Activity activity, int requestCode) {
        SelectionManager.getInstance().setConfig(showImage, showVideo, filterGif, maxCount, imagePaths);
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class).putExtra(EXTRA_TITLE, title), requestCode);
    }

    /** The chosen paths of a start(activity) result; null for another request, a cancel or no data. */
    public ArrayList<String> obtainResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SELECT_IMAGES_CODE || resultCode != Activity.RESULT_OK || data == null) return null;
        return data.getStringArrayListExtra(EXTRA_SELECT_IMAGES);
    }
}
