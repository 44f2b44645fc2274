/*
 * Turns byte counts into speed and size strings, dividing by 1024 with BigDecimal half-up
 * rounding.
 */
package app.format;

import android.content.Context;

import com.galrovio.common.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Utility class specifically for formatting sizes and Speed.
 *
 */
public final class SizeFormatter {

    public static final SizeFormatter instance = new SizeFormatter();

    public final String formatSpeed(long speed) {
        // Zero and negative speeds both print as 0MB/S.
        if (speed <= 0) {
            return "0MB/S";
        } else {
            StringBuilder builder = new StringBuilder();

            // Two divisions by 1024 give MB to two decimals. For example, 1572864 becomes
            // 1536.0000 and then 1.50, printed as "1.50MB/S".
            builder.append(
                    new BigDecimal(speed)
                            .divide(new BigDecimal(1024), 4, BigDecimal.ROUND_HALF_UP)
                            .divide(new BigDecimal(1024), 2, BigDecimal.ROUND_HALF_UP)
            ).append("MB/S");

            return builder.toString();
        }
    }

    public final String formatSize(Context context, long size) {
        // Values up to 1024 go into apk_size_mb unchanged. Larger values are divided by 1024, so
        // 1536 becomes 1.50 in apk_size_gb.
        if (size <= 1024) {
            return context.getString(R.string.apk_size_mb, size);
        } else {
            float pkgSize = new BigDecimal(size).divide(new BigDecimal(1024), 2, RoundingMode.HALF_UP)
                    .floatValue();
            return context.getString(R.string.apk_size_gb, pkgSize);
        }
    }

    public final String formatRatio(Context context, long size, long total) {
        // Each side is formatted on its own, so the two parts can end up in different units.
        return context.getString(R.string.label_ratio, formatSize(context, size), formatSize(context, total));
    }
}
