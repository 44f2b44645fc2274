/*
 * Codes the two post PK kinds, camp (1) and personal (2).
 */
package com.galrovio.rastar.data.type;

public final class PostPKType {
    public static final PostPKType INSTANCE = new PostPKType();

    public static final int CAMP = 1;
    public static final int PERSONAL = 2;
}
