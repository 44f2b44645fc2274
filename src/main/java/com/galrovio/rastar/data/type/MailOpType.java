/*
 * Integer codes for mail operations, numbered 1 to 3 in declaration order.
 */
package com.galrovio.rastar.data.type;

public final class MailOpType {
    public static final MailOpType INSTANCE = new MailOpType();

    public static final int READ = 1;
    public static final int REC = 2;
    public static final int DEL = 3;
}
