/*
 * Adapts a Kotlin one-argument function to SpriteGroup.ChildClickListener, forwarding each clicked
 * child sprite and discarding the Unit result.
 */
package com.galrovio.rastar.view.map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ChildClickWrapper implements SpriteGroup.ChildClickListener {

    private final Function1<? super Sprite, Unit> listener;

    ChildClickWrapper(Function1<? super Sprite, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public void onChildClick(Sprite sprite) {
        listener.invoke(sprite);
    }

}
