/*
 * Saves, loads and deletes UTF-8 text files by folder and name, with wrappers bound to the
 * pritatixSdk folder at the root of external storage. copyOldFiles uses these to carry shared
 * files into the folder that PritatixSDK reports as FilesDir. Errors never reach callers: saving
 * logs them and loading gives "".
 */
package com.pritatix.sdk.util;

import android.os.Environment;

import com.pritatix.sdk.PritatixSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Small text files: in a folder, or in the shared "pritatixSdk" folder on external storage. */
public class FileUtil {
    public static final String PRITATIX_DIR = "pritatixSdk";

    /**
     * Built fresh on each call from the current external storage root; the folder may not exist
     * yet.
     */
    public static File pritatixDir() {
        return new File(Environment.getExternalStorageDirectory(), PRITATIX_DIR);
    }

    public static void saveData(String data, String path, String name) {
        try {
            File dir = new File(path);
            // mkdirs runs first so saving into a new folder works; its result is ignored because
            // an existing folder also returns false.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            try {
                // String.valueOf turns null data into the text "null".
                out.write(String.valueOf(data).getBytes("UTF-8"));
            } finally {
                // finally closes the stream even when the write fails.
                out.close();
            }
        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "saveData: " + e.getMessage());
        }
    }

    /** The file's text, "" when it is absent. */
    public static String loadData(String path, String name) {
        try {
            // Read errors also give "", so empty files and unreadable files look alike to callers.
            return readAssetsTxt(new FileInputStream(new File(path, name)));
        } catch (Exception e) {
            return "";
        }
    }

    public static void deleteFile(String path, String name) {
        new File(path, name).delete();
    }

    public static void savePritatixData(String data, String name) {
        saveData(data, pritatixDir().getAbsolutePath(), name);
    }

    public static String loadPritatixData(String name) {
        return loadData(pritatixDir().getAbsolutePath(), name);
    }

    public static void deletePritatixFile(String name) {
        deleteFile(pritatixDir().getAbsolutePath(), name);
    }

    /** Copies the shared files that the app's own folder lacks into it. */
    public static void copyOldFiles() {
        String dir = PritatixSDK.getEnv("FilesDir");
        File[] files = pritatixDir().listFiles();
        // listFiles gives null when the shared folder is absent, and a missing FilesDir value also
        // stops the copy.
        if (dir == null || files == null) return;
        // Subfolders are skipped and files already present are not overwritten, so an a.txt that
        // already exists in FilesDir stays as it is.
        for (File f : files)
            if (f.isFile() && !new File(dir, f.getName()).exists()) saveData(loadData(f.getParent(), f.getName()), dir, f.getName());
    }

    public static String readAssetsTxt(InputStream in) {
        return StringUtil.is2Str(in);
    }
}
