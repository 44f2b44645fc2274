/*
 * Holds six string keys, each equal to its constant's name in lower case.
 */
package com.galrovio.rastar.data.type;

public final class ResourceKey {
    public static final ResourceKey INSTANCE = new ResourceKey();

    public static final String MAIN = "main";
    public static final String DISCUSS = "discuss";
    public static final String MINE = "mine";
    public static final String MAIL = "mail";
    public static final String LIKE = "like";
    public static final String COMPASS = "compass";
}
