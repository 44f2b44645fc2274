/*
 * Carries no data; its type alone identifies the event.
 */
package com.galrovio.rastar.data.event;


public final class PlateOrderEvent implements Event {
    public PlateOrderEvent() {
    }
}
