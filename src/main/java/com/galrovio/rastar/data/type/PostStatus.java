/*
 * Codes a post as ongoing (1) or over (2); no state uses 0.
 */
package com.galrovio.rastar.data.type;

/**
 * 贴子状态
 */
public final class PostStatus {
    public static final PostStatus INSTANCE = new PostStatus();

    public static final int ONGOING = 1;
    public static final int OVER = 2;
}
