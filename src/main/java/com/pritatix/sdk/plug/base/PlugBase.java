package com.pritatix.sdk.plug.base;

import android.content.Context;

/** A plug-in that PlugManager creates by name ("com.pritatix.sdk.plug." + name). */
public abstract class PlugBase {
    public Context mContext;

    public void initOnApplication(Context context) {
        mContext = context;
    }

    public void init(Context context) {
        mContext = context;
    }
}
