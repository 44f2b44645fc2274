// Stand-in for the one-click login library's NetworkInfo, for running here: no carrier offers
// one-click login here, so the operator is always unknown.
package com.ixrenix.jiyansdk.utils;

import android.content.Context;

public class NetworkInfo {
    public static int getOperatorType(Context context) {
        return OperatorType.UNKNOWN;
    }
}
