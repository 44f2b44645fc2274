/*
 * Names message category codes in two ranges.
 */
package com.galrovio.rastar.data.type;

public final class MessageType {
    public static final MessageType INSTANCE = new MessageType();

    /**
     * The values fall into 1 to 4 and 99 to 103, declared out of numeric order; each value is
     * distinct.
     */
    public static final int PK_ALL = 99;
    public static final int LTC_NOTICE = 100;
    public static final int GIFT_CENTER = 101;
    public static final int SYSTEM_NOTIFY = 102;
    public static final int GAME = 103;
    public static final int REPLY = 1;
    public static final int ABOUT_ME = 2;
    public static final int FAVORITE = 3;
    public static final int PK_RESULT = 4;
}
