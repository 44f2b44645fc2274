/*
 * Resolves Android resources by name at run time and builds asset URIs, preferring language and
 * country folders when asked. getResId is the shared lookup that the layout, id, drawable and
 * string helpers go through, and it returns 0 when the name is unknown.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ResUtil {
    public static int getResId(Context context, String defType, String paramString) {
        return context.getResources().getIdentifier(paramString, defType, context.getPackageName());
    }

    public static int getLayoutId(Context context, String paramString) {
        return getResId(context, "layout", paramString);
    }

    public static int getId(Context context, String paramString) {
        return getResId(context, "id", paramString);
    }

    /**
     * Searches the drawable resource type.
     */
    public static int getMipmapId(Context context, String paramString) {
        return getResId(context, "drawable", paramString);
    }

    public static String getString(Context context, int paramInt) {
        return context.getString(paramInt);
    }

    public static String getString(Context context, String string) {
        context.getResources();
        int id = getResId(context, "string", string);
        // An unknown name gives id 0, which becomes an empty string rather than an exception.
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }

    public static String getErrorcodeString(Context context, String errorname) {
        // For example, errorname "timeout" looks up the string resource lt_timeout.
        return getString(context, "lt_" + errorname);
    }

    public static String getAssetFileUri(Context context, String assetFolder, String name, boolean differByLanguage) {
        // file:///android_asset/assetFolder/XXX
        String retPath = "file:///android_asset/";

        if (!assetFolder.endsWith("/")) {
            assetFolder += "/";
        }

        if (!differByLanguage) {
            retPath += assetFolder + name;
        } else {
            //按语言和国家加载策划配置的文件
            AssetManager assetManager = context.getResources().getAssets();

            boolean nameExist = false;
            String[] fileNames;

            //先按语言加＋国家找文件是否存在
            String newFileFolder = assetFolder + PhoneUtil.getLanguage(context) + "/"
                    + PhoneUtil.getCountry(context).toLowerCase();
            try {
                //列出该文件夹下的文件
                fileNames = assetManager.list(newFileFolder);
                for(String file : fileNames) {
                    if(name.equals(file)) {
                        nameExist = true;
                        break;
                    }
                }
            } catch (IOException e) {
                // A folder that cannot be listed counts as not holding the file.
                nameExist = false;
            }

            //若按语言和国家找不到文件的话，再按语言找，同样文件不存在自动加载默认的文件。
            if(!nameExist) {
                try {
                    newFileFolder = assetFolder + PhoneUtil.getLanguage(context);
                    fileNames = assetManager.list(newFileFolder);
                    for(String file : fileNames) {
                        if(name.equals(file)) {
                            nameExist = true;
                            break;
                        }
                    }
                } catch (IOException e) {
                    nameExist = false;
                }
            }

            // newFileFolder holds the folder that matched, because the language-only path is tried
            // only after the country path failed.
            if(nameExist) {
                assetFolder = newFileFolder + "/";
            }

            retPath += assetFolder + name;
        }

        return retPath;
    }

    /**
     *  将Bitmap 转换成Byte[]
     * @param bitmap
     * @return
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

}
