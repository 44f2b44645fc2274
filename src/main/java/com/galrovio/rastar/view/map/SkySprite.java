/*
 * The sky layer. It fills itself with cloud sprites when it is built, takes its size from its clip
 * bounds, and can switch touch and dragging on or off for all of its current children at once. The
 * clouds come from randomIndices, and each index i becomes a Cloud named and loaded as
 * "img_cloud_" + (i + 1).
 */
package com.galrovio.rastar.view.map;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public final class SkySprite extends SpriteGroup {
    /**
     * Starts true, so setChildrenTouchable(true) on a new sprite changes nothing.
     */
    public boolean childrenTouchable = true;

    @Override
    public void updateBounds() {
        // Width and height come from the right and bottom of the clip bounds. A clip of (0, 0,
        // 1080, 600) gives a width of 1080 and a height of 600.
        setWidth(getClipBounds().right);
        setHeight(getClipBounds().bottom);
        setRight(getLeft() + getWidth());
        setBottom(getTop() + getHeight());
        getBounds().set(getLeft(), getTop(), getRight(), getBottom());
    }

    public SkySprite(Context context) {
        super(context);
        addClouds();
    }


    public final void addClouds() {
        // This goes through the default helper, which forces random to false, so the fixed list is
        // always used. That gives exactly four clouds, img_cloud_1 to img_cloud_4.
        Iterable indices = randomIndices$default(this, false, 1, null);
        Iterator iterator = indices.iterator();

        while (iterator.hasNext()) {
            int index = ((Number) iterator.next()).intValue();
            String resName = "img_cloud_" + (index + 1);
            Sprite cloudSprite = new Cloud(getContext());
            cloudSprite.setName(resName);
            cloudSprite.setUrl(resName);
            addChild(cloudSprite);
        }

    }

    public static List randomIndices$default(SkySprite sprite, boolean random, int mask, Object marker) {
        // When bit 1 of mask is set, the random argument that was passed in is replaced with
        // false.
        if ((mask & 1) != 0) {
            random = false;
        }

        return sprite.randomIndices(random);
    }

    public final List<Integer> randomIndices(boolean random) {
        List list;
        if (random) {
            ArrayList<Integer> randomList = new ArrayList<>(6);
            list = randomList;
            for (int i = 0; i < 6; i++) {
                // nextInt excludes its upper bound, so each of the six draws is 0 to 3. Repeats
                // are possible, so the same cloud image can appear more than once.
                randomList.add(Integer.valueOf(kotlin.random.Random.Default.nextInt(0, 4)));
            }
        } else {
            // Arrays.asList returns a list of fixed size, so callers cannot add or remove entries.
            list = java.util.Arrays.asList(0, 1, 2, 3);
        }

        return list;
    }

    public final void setChildrenTouchable(boolean enabled) {
        // A call with the current value returns at once and leaves the children unchanged.
        if (enabled != this.childrenTouchable) {
            this.childrenTouchable = enabled;
            // Only children present at the time of the call are updated. Any child added later
            // keeps its own touch and drag settings.
            Iterator iterator = this.getChildren().iterator();

            while (iterator.hasNext()) {
                Sprite child = (Sprite) iterator.next();
                child.setTouchEnabled(this.childrenTouchable);
                child.setDraggable(this.childrenTouchable);
            }
        }
    }
}
