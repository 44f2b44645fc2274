/*
 * Builds three static int arrays once, when the class is initialized. Each array is indexed by an
 * enum constant's ordinal and holds a case number counting up from 1.
 */
package app.image.listeners;

import com.galrovio.rastar.data.ui.EditableActionType;
import com.galrovio.rastar.view.widget.EditableActionBar;

// Ordinal lookup tables for switches over EditableActionType and EditableActionBar.TextStyle.
public final class ActionSwitchMap {
    /**
     * The array is sized from values().length, so every ordinal has a slot. Constants not assigned
     * below keep 0.
     */
    public static final int[] $SwitchMap$com$galrovio$rastar$data$ui$EditableActionType = new int[EditableActionType.values().length];
    /**
     * This is a second EditableActionType table. Unlike the first, it gives TOPIC no number, so
     * TOPIC reads 0 here.
     */
    public static final int[] $SwitchMap$com$galrovio$rastar$data$ui$EditableActionType$;
    public static final int[] $SwitchMap$com$galrovio$rastar$view$widget$EditableActionBar$TextStyle;

    static {
        $SwitchMap$com$galrovio$rastar$data$ui$EditableActionType[EditableActionType.PICK_PICTURE.ordinal()] = 1;
        $SwitchMap$com$galrovio$rastar$data$ui$EditableActionType[EditableActionType.AT_USER.ordinal()] = 2;
        $SwitchMap$com$galrovio$rastar$data$ui$EditableActionType[EditableActionType.TEXT_STYLE.ordinal()] = 3;
        $SwitchMap$com$galrovio$rastar$data$ui$EditableActionType[EditableActionType.TOPIC.ordinal()] = 4;
        // The two EditableActionType tables agree on PICK_PICTURE 1, AT_USER 2 and TEXT_STYLE 3
        // and differ only in TOPIC.
        $SwitchMap$com$galrovio$rastar$data$ui$EditableActionType$ = new int[EditableActionType.values().length];
        $SwitchMap$com$galrovio$rastar$data$ui$EditableActionType$[EditableActionType.PICK_PICTURE.ordinal()] = 1;
        $SwitchMap$com$galrovio$rastar$data$ui$EditableActionType$[EditableActionType.AT_USER.ordinal()] = 2;
        $SwitchMap$com$galrovio$rastar$data$ui$EditableActionType$[EditableActionType.TEXT_STYLE.ordinal()] = 3;
        // Maps HEAD, BOLD and LIST to 1, 2 and 3. Any other TextStyle constant stays 0.
        $SwitchMap$com$galrovio$rastar$view$widget$EditableActionBar$TextStyle = new int[EditableActionBar.TextStyle.values().length];
        $SwitchMap$com$galrovio$rastar$view$widget$EditableActionBar$TextStyle[EditableActionBar.TextStyle.HEAD.ordinal()] = 1;
        $SwitchMap$com$galrovio$rastar$view$widget$EditableActionBar$TextStyle[EditableActionBar.TextStyle.BOLD.ordinal()] = 2;
        $SwitchMap$com$galrovio$rastar$view$widget$EditableActionBar$TextStyle[EditableActionBar.TextStyle.LIST.ordinal()] = 3;
    }
}
