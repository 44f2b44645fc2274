// Stand-in for the one-click login library's GlobalAuthInfo, for running here: no number, no code.
package com.ixrenix.jiyansdk;

public class GlobalAuthInfo {
    public static String getSecurityPhone() { return ""; }

    public static String getAuthCode() { return ""; }
}
