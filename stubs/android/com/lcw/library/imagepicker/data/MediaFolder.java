// Stand-in for lcw ImagePicker's MediaFolder, for running here: a media-store folder and its files.
package com.lcw.library.imagepicker.data;

import java.util.ArrayList;

public class MediaFolder {
    private final String folderName;
    private final ArrayList<MediaFile> mediaFileList;

    public MediaFolder(String folderName, ArrayList<MediaFile> mediaFileList) {
        this.folderName = folderName;
        this.mediaFileList = mediaFileList;
    }

    public String getFolderName() { return folderName; }

    public ArrayList<MediaFile> getMediaFileList() { return mediaFileList; }
}
