/*
 * The root decor layer of the map. The constructor reads the screen size and the sky colour, clips
 * to the screen rectangle, and adds a FloorSprite and then a SkySprite as children. It then
 * applies bounds and turns off child clipping. drawBackground fills the canvas with the sky
 * colour.
 */
package com.galrovio.rastar.view.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;

import androidx.core.content.ContextCompat;

import app.context.ContextUtilsKt;

import com.galrovio.rastar.R;

public final class DecorSprite extends SpriteGroup {
    public final Point screenSize;

    public int backgroundColor;

    public final FloorSprite floorSprite;

    public final SkySprite skySprite;

    @Override
    public void updateBounds() {
        // The size is always the screen size, whatever the children are. With left and top at 0 on
        // a 1080×1920 screen, the bounds become (0, 0, 1080, 1920).
        setWidth(this.screenSize.x);
        setHeight(this.screenSize.y);
        setRight(getLeft() + getWidth());
        setBottom(getTop() + getHeight());
        getBounds().set(getLeft(), getTop(), getRight(), getBottom());
    }

    public final FloorSprite getFloorSprite() {
        return this.floorSprite;
    }

    public final SkySprite getSkySprite() {
        return this.skySprite;
    }

    public DecorSprite(Context context) {
        super(context);
        this.screenSize = ContextUtilsKt.getScreenSize(context);
        this.backgroundColor = ContextCompat.getColor(context, R.color.color_sky);
        // The clip bounds are set before any child is added, so they already hold the screen
        // rectangle when the children are created.
        getClipBounds().set(0, 0, this.screenSize.x, this.screenSize.y);
        this.floorSprite = new FloorSprite(context);
        addChild(this.floorSprite);
        this.skySprite = new SkySprite(context);
        addChild(this.skySprite);
        applyBounds();
        setClipChildren(false);
    }

    @Override
    public void drawBackground(Canvas canvas) {
        canvas.drawColor(this.backgroundColor);
    }
}
