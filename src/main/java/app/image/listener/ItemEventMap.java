/*
 * Holds the same ordinal-to-case table as CommentItemEventMap: LIKE 1, COMMENT 2, COMMENT_DELETE
 * 3, DELETE 4, FAVOR 5. It is filled once, when the class is initialized.
 */
package app.image.listener;

import com.galrovio.rastar.data.event.ItemEvent;

public final class ItemEventMap {
    public static final int[] $SwitchMap$com$galrovio$rastar$data$event$ItemEvent;

    static {
        // One slot per ItemEvent constant; unlisted constants such as REPLY and REPLY_DELETE stay
        // 0, so no case number matches them.
        int[] mapping = new int[ItemEvent.values().length];
        $SwitchMap$com$galrovio$rastar$data$event$ItemEvent = mapping;
        mapping[ItemEvent.LIKE.ordinal()] = 1;
        $SwitchMap$com$galrovio$rastar$data$event$ItemEvent[ItemEvent.COMMENT.ordinal()] = 2;
        $SwitchMap$com$galrovio$rastar$data$event$ItemEvent[ItemEvent.COMMENT_DELETE.ordinal()] = 3;
        $SwitchMap$com$galrovio$rastar$data$event$ItemEvent[ItemEvent.DELETE.ordinal()] = 4;
        $SwitchMap$com$galrovio$rastar$data$event$ItemEvent[ItemEvent.FAVOR.ordinal()] = 5;
    }
}
