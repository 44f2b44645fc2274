/*
 * Names account logo kinds and maps a kind to its badge drawable.
 */
package com.galrovio.rastar.data.type;

import com.galrovio.rastar.R;

public final class LogoType {
    public static final LogoType INSTANCE = new LogoType();

    public static final int NORMAL = 1;
    public static final int CERTIFIED = 2;
    public static final int OFFICIAL = 3;

    /**
     * Returns ic_logo_certified for 2 (CERTIFIED) and ic_logo_official for 3 (OFFICIAL). For
     * NORMAL or any other value it returns 0, which is not a valid resource id.
     */
    public static int getLogo(int type) {
        return type == 2 ? R.drawable.ic_logo_certified : type == 3 ? R.drawable.ic_logo_official : 0;
    }
}
