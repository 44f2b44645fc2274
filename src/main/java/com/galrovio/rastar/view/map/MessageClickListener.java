package com.galrovio.rastar.view.map;

import com.galrovio.common.router.Router;

/**
 * Opens the message list, ignoring clicks within 600 ms of the last one.
 */
public final class MessageClickListener implements Sprite.ClickListener {
    public long lastTriggerTime;

    @Override
    public void onClick(Sprite sprite) {
        long curTime = System.currentTimeMillis();
        // Each listener instance keeps its own last time, so sprites with separate listeners
        // debounce independently.
        if (curTime - lastTriggerTime > 600L) {
            lastTriggerTime = curTime;
            Router.instance.navigate("/message/list");
        }
    }
}
