// Stand-in for lcw ImagePicker's image loader, for running here: images only.
package com.lcw.library.imagepicker.loader;

import android.content.Context;

public class ImageFolderLoader extends MediaFolderLoader {
    public ImageFolderLoader(Context context) {
        super(context, true, false);
    }
}
