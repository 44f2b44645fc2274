package com.galrovio.rastar.data.event;

import com.toolkit.common.event.BaseEvent;

/**
 * Carries no data; its type alone identifies the event.
 */
public final class PlateOrderEvent implements BaseEvent {
    public PlateOrderEvent() {
    }
}
