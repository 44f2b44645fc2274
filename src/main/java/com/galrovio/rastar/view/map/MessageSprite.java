/*
 * Builds a message icon sprite that is 40×44 dp. Its origin and its image and data name depend on
 * a type code. Every instance gets a MessageClickListener. Companion.nameForType returns the same
 * names as the constructor for types 2 and 9, so the two must be changed together.
 */
package com.galrovio.rastar.view.map;

import android.content.Context;

import app.context.DimensionUtils;

import com.galrovio.rastar.data.event.PageEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MessageSprite extends Sprite {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        /**
         * Returns an empty string for any type other than 2 or 9, which matches the constructor
         * setting no image for those types.
         */
        public static String nameForType(int type) {
            switch (type) {
                case 2:
                    return "sprite_message_underground";
                case 9:
                    return "sprite_message_mailbox";
                default:
                    return "";
            }
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public MessageSprite(Context context, int type) {
        super(context);
        // The size is given in dp and converted, so the icon has the same physical size on every
        // screen density.
        setWidth(DimensionUtils.dipToPx(context, 40));
        setHeight(DimensionUtils.dipToPx(context, 44));
        PageEvent pageEvent;
        switch (type) {
            case 2:
                // Only types 2 and 9 set an origin, a URL and data. Each type uses one string as
                // both the image name and the data.
                setOriginX(DimensionUtils.dipToPx(context, 162));
                setOriginY(DimensionUtils.dipToPx(context, 18));
                setUrl("sprite_message_underground");
                setData("sprite_message_underground");
                pageEvent = new PageEvent("dungeon", true, true, false, 0);
                break;
            case 9:
                setOriginX(DimensionUtils.dipToPx(context, 135));
                setOriginY(DimensionUtils.dipToPx(context, 58));
                setUrl("sprite_message_mailbox");
                setData("sprite_message_mailbox");
                pageEvent = new PageEvent("mail", true, true, false, 0);
                break;
            default:
                // For any other type, only the size and the click listener are set. The origin,
                // URL and data keep their Sprite defaults.
                pageEvent = new PageEvent("center", true, true, false, 0);
        }
        // Each sprite gets its own listener, so the 600 ms click throttle is tracked per sprite,
        // not shared.
        setClickListener(new MessageClickListener());
    }
}
