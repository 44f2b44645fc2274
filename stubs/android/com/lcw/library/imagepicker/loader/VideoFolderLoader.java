// Stand-in for lcw ImagePicker's video loader, for running here: videos only.
package com.lcw.library.imagepicker.loader;

import android.content.Context;

public class VideoFolderLoader extends MediaFolderLoader {
    public VideoFolderLoader(Context context) {
        super(context, false, true);
    }
}
