/*
 * Maps ItemEvent ordinals to case numbers for the reply events only: LIKE 1, REPLY 2, REPLY_DELETE
 * 3.
 */
package app.image.listener;

import com.galrovio.rastar.data.event.ItemEvent;

public final class ReplyItemEventMap {
    public static final int[] $SwitchMap$com$galrovio$rastar$data$event$ItemEvent;

    static {
        // Every other constant, including COMMENT and DELETE, keeps the default 0.
        int[] mapping = new int[ItemEvent.values().length];
        $SwitchMap$com$galrovio$rastar$data$event$ItemEvent = mapping;
        mapping[ItemEvent.LIKE.ordinal()] = 1;
        $SwitchMap$com$galrovio$rastar$data$event$ItemEvent[ItemEvent.REPLY.ordinal()] = 2;
        $SwitchMap$com$galrovio$rastar$data$event$ItemEvent[ItemEvent.REPLY_DELETE.ordinal()] = 3;
    }
}
