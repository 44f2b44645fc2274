package com.pritatix.lthook;

import android.content.Context;

/** Network watch of the SDK, started after the privacy consent; here it keeps the context only. */
public class SocketHooker {
    public static final SocketHooker INSTANCE = new SocketHooker();
    public Context mContext;

    public static SocketHooker getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public static void Run() {
    }
}
