/*
 * Pairs each upload kind with a numeric code and a directory path, read through getCode and
 * getDir.
 */
package com.galrovio.rastar.data.type;

public enum UploadType {
    POST(1, "post"),
    COMMENT(2, "comment"),
    /**
     * This is the only dir with a subfolder, "android/feedback"; the others are a single segment.
     */
    FEEDBACK(3, "android/feedback");

    public final int code;

    public final String dir;

    UploadType(int code, String dir) {
        this.code = code;
        this.dir = dir;
    }

    public final int getCode() {
        return code;
    }

    public final String getDir() {
        return dir;
    }
}
