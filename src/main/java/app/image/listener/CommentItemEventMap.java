/*
 * Lookup table from each ItemEvent constant's ordinal to a small case number: LIKE is 1, COMMENT
 * 2, COMMENT_DELETE 3, DELETE 4 and FAVOR 5. It is filled once, when the class is initialized.
 */
package app.image.listener;

import com.galrovio.rastar.data.event.ItemEvent;

public final class CommentItemEventMap {
    public static final int[] $SwitchMap$com$galrovio$rastar$data$event$ItemEvent;

    static {
        // Sized by ItemEvent.values(), so every ordinal is a valid index; constants not assigned
        // below, such as REPLY, keep the default 0.
        int[] mapping = new int[ItemEvent.values().length];
        $SwitchMap$com$galrovio$rastar$data$event$ItemEvent = mapping;
        mapping[ItemEvent.LIKE.ordinal()] = 1;
        $SwitchMap$com$galrovio$rastar$data$event$ItemEvent[ItemEvent.COMMENT.ordinal()] = 2;
        $SwitchMap$com$galrovio$rastar$data$event$ItemEvent[ItemEvent.COMMENT_DELETE.ordinal()] = 3;
        $SwitchMap$com$galrovio$rastar$data$event$ItemEvent[ItemEvent.DELETE.ordinal()] = 4;
        $SwitchMap$com$galrovio$rastar$data$event$ItemEvent[ItemEvent.FAVOR.ordinal()] = 5;
    }
}
