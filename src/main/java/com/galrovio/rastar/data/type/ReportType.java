/*
 * Codes the target of a report from 0: post, then comment, then reply.
 */
package com.galrovio.rastar.data.type;

public final class ReportType {
    public static final ReportType INSTANCE = new ReportType();

    public static final int POST = 0;
    public static final int COMMENT = 1;
    public static final int REPLY = 2;
}
