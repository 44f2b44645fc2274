// Stand-in for playerbase's OnErrorEventListener, for running here.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnErrorEventListener {
    int ERROR_EVENT_COMMON = -88011;

    void onErrorEvent(int eventCode, Bundle bundle);
}
