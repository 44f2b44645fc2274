/*
 * Distinguishes system mail (1) from gift mail (2) by integer code.
 */
package com.galrovio.rastar.data.type;

public final class MailType {
    public static final MailType INSTANCE = new MailType();

    public static final int SYSTEM = 1;
    public static final int GIFT = 2;
}
