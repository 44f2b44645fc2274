/*
 * String sort keys; REPLY_TIME is camel case, "replyTime", unlike the other two.
 */
package com.galrovio.rastar.data.type;

public final class PostSortType {
    public static final PostSortType INSTANCE = new PostSortType();

    public static final String TIME = "time";
    public static final String HOT = "hot";
    public static final String REPLY_TIME = "replyTime";
}
