/*
 * Three guide states, each carrying a string code from "1" to "3".
 */
package com.pritatix.sdk.constant;

public enum GuideType {
    NON_EXECUTE("1"), GUIDE("2"), DONE("3");

    public String type;

    GuideType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
