/*
 * Distinguishes a comment (1) from a reply (2) by integer code.
 */
package com.galrovio.rastar.data.type;

public final class CommentMessageType {
    public static final CommentMessageType INSTANCE = new CommentMessageType();

    public static final int COMMENT = 1;
    public static final int REPLY = 2;
}
