// Stand-in for the one-click login library's OperatorType, for running here.
package com.ixrenix.jiyansdk.utils;

public class OperatorType {
    public static final int UNKNOWN = 0, MOBILE = 1, UNICOM = 2, TELECOM = 3;

    public static String getString(int type) {
        return type == MOBILE ? "mobile" : type == UNICOM ? "unicom" : type == TELECOM ? "telecom" : "";
    }
}
