/*
 * Holds one compile-time int constant, inlined into every reader.
 */
package com.galrovio.common;

public final class R$fraction {
   public static final int default_text_spacing_size = 2131361793;
}
