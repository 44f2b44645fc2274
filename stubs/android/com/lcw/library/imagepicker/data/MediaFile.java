// Stand-in for lcw ImagePicker's MediaFile, for running here: one image or video of the media store.
package com.lcw.library.imagepicker.data;

public class MediaFile {
    private final String path, mime;

    public MediaFile(String path, String mime) {
        this.path = path;
        this.mime = mime;
    }

    public String getPath() { return path; }

    public String getMime() { return mime; }
}
