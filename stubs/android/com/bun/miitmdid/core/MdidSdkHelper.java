// Stand-in for the MSA OAID SDK's MdidSdkHelper, for running here: this device gives no id; the
// listener hears "unsupported" (after InitSdk returns, on the main thread) and InitSdk answers
// the device-unsupported code.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.OnSupport(false, null));
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
