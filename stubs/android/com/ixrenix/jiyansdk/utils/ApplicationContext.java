// Stand-in for the one-click login library's ApplicationContext, for running here: set by AuthHelper.initJiYanSDK.
package com.ixrenix.jiyansdk.utils;

import android.content.Context;

public class ApplicationContext {
    public static Context context;
}
