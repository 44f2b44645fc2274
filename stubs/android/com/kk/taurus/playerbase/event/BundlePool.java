// Stand-in for playerbase's BundlePool, for running here: a fresh Bundle each time.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public class BundlePool {
    public static Bundle obtain() {
        return new Bundle();
    }
}
