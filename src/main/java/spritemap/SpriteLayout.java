/*
 * Computes screen positions for sprites set in levels around one centre sprite and tracks the area
 * they cover. placeSprite is the entry point: it gets each sprite's origin from getPosition, then
 * widens the viewport and clip rectangle with expandViewport. getPosition uses getLevel and
 * getLevelOffset to find the level, then picks a cell above the centre row, a side slot or a cell
 * below. Sprite 0 must be placed first, because the other positions read the sizes it sets.
 */
package spritemap;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.galrovio.rastar.view.map.Sprite;

import app.context.ContextUtilsKt;
import app.context.DimensionUtils;

public final class SpriteLayout {

    /**
     * Stays all zero until a sprite first reaches past the viewport.
     */
    public final Rect clipRect = new Rect();

    /**
     * Band used by isWithinX and isWithinY: sideOffset + gap on each side of centerX, and half of
     * rowHeight + gap above and below centerY.
     */
    public final Rect hitRect = new Rect();

    /**
     * Union of the screen and every placed sprite's bounds; it only grows.
     */
    public final Rect viewport = new Rect();

    public final Point screenSize;

    public final Point origin;

    public int rowHeight;

    public int nodeWidth;

    public int nodeHeight;

    public int gap;

    /**
     * Extra downward shift, added only in computeY and computeTopY.
     */
    public int offsetY;

    public int halfGap;

    public int sideOffset;

    public int edgeMargin;

    public int centerX;

    public int centerY;

    /**
     * Highest level that any getPosition call has reached.
     */
    public int maxLevel;

    public final int getCenterX() {
        return this.centerX;
    }

    public final int getCenterY() {
        return this.centerY;
    }

    public final Rect getHitRect() {
        return this.hitRect;
    }

    public final Rect getViewport() {
        return this.viewport;
    }

    public final Rect getClipRect() {
        return this.clipRect;
    }

    public final int getMaxLevel() {
        return this.maxLevel;
    }

    public final Point getOrigin() {
        return this.origin;
    }

    /**
     * Widens the viewport to contain the sprite, then sets clipRect so that viewport.right +
     * clipRect.left = screen width - edgeMargin and viewport.left + clipRect.right = edgeMargin,
     * and the same for bottom and top. With a 1080 px wide screen and a sprite whose left edge is
     * -300, left becomes -edgeMargin and right becomes 300 + edgeMargin. A sprite that already
     * fits changes nothing.
     */
    public final void expandViewport(Sprite sprite) {

        if (!this.viewport.contains(sprite.getBounds())) {
            this.viewport.left = kotlin.ranges.RangesKt.coerceAtMost(this.viewport.left, sprite.getLeft());
            this.viewport.top = kotlin.ranges.RangesKt.coerceAtMost(this.viewport.top, sprite.getTop());
            this.viewport.right = kotlin.ranges.RangesKt.coerceAtLeast(this.viewport.right, sprite.getRight());
            this.viewport.bottom = kotlin.ranges.RangesKt.coerceAtLeast(this.viewport.bottom, sprite.getBottom());
            this.clipRect.left = this.screenSize.x - this.viewport.right - this.edgeMargin;
            this.clipRect.right = (-this.viewport.left) + this.edgeMargin;
            this.clipRect.top = this.screenSize.y - this.viewport.bottom - this.edgeMargin;
            this.clipRect.bottom = (-this.viewport.top) + this.edgeMargin;
        }
    }

    public final void placeSprite(Sprite sprite) {
        int index = sprite.getIndex();
        if (index >= 0) {
            // Sprite 0 replaces rowHeight and nodeWidth, which later positions read, so origin and
            // hitRect are rebuilt here from the new sizes.
            if (index == 0) {
                this.rowHeight = sprite.getHeight();
                this.nodeWidth = sprite.getWidth();
                this.origin.set(this.centerX - (this.nodeWidth >> 1), computeTopY(false, 0));
                this.hitRect.set(centerX - sideOffset - gap, centerY - (rowHeight + gap) / 2,
                        centerX + sideOffset + gap, centerY + (rowHeight + gap) / 2);
            }
            Point position = getPosition(index);
            sprite.setOrigin(position.x, position.y);
            expandViewport(sprite);
        }
    }

    // Index 0 is the centre sprite; the others are laid out level by level around it.
    public final Point getPosition(int index) {
        // Level 1 covers indices 7 to 16 with span 4: index 10 becomes up cell 3, indices 11 and
        // 12 become side slots 4 and 5 (left, then right), and index 13 becomes down cell 0.
        int offset;
        int span;
        if (index >= 0) {
            if (index == 0) {
                return new Point(this.centerX - (this.nodeWidth >> 1), this.centerY - (this.rowHeight >> 1));
            }
            int level = getLevel(index);

            // Side effect: looking up a position can raise maxLevel.
            maxLevel = Math.max(maxLevel, level);
            offset = index;
            // Gives an offset that starts at 1 within the level; level 0 indices already count
            // from 1.
            if (level > 0) {
                offset = index - getLevelOffset(level - 1);
            }
            span = getLevelSpan(level);

            // A level holds span cells above, then two side slots, then span cells below. The span
            // is even, so side slot span is left and span + 1 is right.
            if (offset < span + 1) {
                offset--;
                return getCellPointUp(level, span, offset);
            } else if (offset < span + 3) {
                offset -= 1;
                return getLevelPoint(level, offset);
            } else {
                return getCellPoint(level, span, offset - span - 3);
            }
        } else {
            return new Point(0, 0);
        }
    }

    /**
     * Side slots sit on the centre row. At level 0 the left x is centerX - nodeWidth/2 - gap -
     * sideOffset and the right x is centerX + nodeWidth/2 + gap, and each further level moves both
     * out by another gap + sideOffset.
     */
    public final Point getLevelPoint(int level, int index) {
        if (index % 2 == 0) {
            return new Point(this.centerX - (this.nodeWidth >> 1) - (level + 1) * (this.gap + this.sideOffset),
                    this.centerY - (this.nodeHeight >> 1));
        } else {
            return new Point(this.centerX + (this.nodeWidth >> 1) + (level + 1) * this.gap + level * this.sideOffset,
                    this.centerY - (this.nodeHeight >> 1));
        }
    }

    /**
     * The two middle cells, subIndex - 1 and subIndex, sit on either side of centerX with a gap
     * between them, at a depth set by level. Outer cells step sideOffset + gap sideways, and their
     * depth comes from their distance to the nearer end, so cells i and total - 1 - i share a y.
     * With total 4, cells 0 and 3 both get y = centerY + nodeHeight/2 + gap.
     */
    public final Point getCellPoint(int level, int total, int index) {
        int subIndex = total >> 1;
        int leftOfCenter = subIndex - 1;
        if (index == leftOfCenter) {
            return new Point(this.centerX - (this.gap >> 1) - this.sideOffset,
                    this.centerY + (this.rowHeight >> 1) + (this.nodeHeight * level) + (this.gap * (level + 1)));
        } else if (index == subIndex) {
            return new Point(this.centerX + (this.gap >> 1),
                    this.centerY + (this.rowHeight >> 1) + (this.nodeHeight * level) + (this.gap * (level + 1)));
        } else if (index < leftOfCenter) {
            return new Point(centerX - (gap >> 1) - sideOffset - ((subIndex - index - 1) * (sideOffset + gap)),
                    centerY + (nodeHeight >> 1) + (nodeHeight * index) + (gap * (index + 1)));
        } else if (index > subIndex) {
            int stepsRight = index - subIndex;
            int stepsFromEnd = total - index;
            return new Point(centerX + (gap >> 1) + sideOffset + (gap * stepsRight) + ((stepsRight - 1) * sideOffset),
                    centerY + (nodeHeight >> 1) + (nodeHeight * (stepsFromEnd - 1)) + (gap * stepsFromEnd));
        } else {
            return new Point(0, 0);
        }
    }

    /**
     * Mirrors getCellPoint above the centre row with the same x values. Each y runs upward and
     * includes one more nodeHeight than its counterpart below.
     */
    public final Point getCellPointUp(int level, int total, int index) {
        int subIndex = total >> 1;
        int leftOfCenter = subIndex - 1;
        if (index == leftOfCenter) {
            return new Point(this.centerX - (this.gap >> 1) - this.sideOffset,
                    this.centerY - (this.rowHeight >> 1) - ((this.nodeHeight + this.gap) * (level + 1)));
        } else if (index == subIndex) {
            return new Point(this.centerX + (this.gap >> 1),
                    this.centerY - (this.rowHeight >> 1) - ((this.nodeHeight + this.gap) * (level + 1)));
        } else if (index < leftOfCenter) {
            return new Point(centerX - (gap >> 1) - sideOffset - ((subIndex - index - 1) * (sideOffset + gap)),
                    centerY - (nodeHeight >> 1) - (nodeHeight + gap) * (index + 1));
        } else if (index > subIndex) {
            int stepsRight = index - subIndex;
            int stepsFromEnd = total - index;
            return new Point(centerX + (gap >> 1) + sideOffset + (gap * stepsRight) + ((stepsRight - 1) * sideOffset),
                    centerY - (nodeHeight >> 1) - (nodeHeight + gap) * stepsFromEnd);
        } else {
            return new Point(0, 0);
        }
    }

    // First level whose last index is not below the given index.
    public final int getLevel(int index) {
        int level;
        for (level = 0; index > getLevelOffset(level); level++) {
        }
        return level;
    }

    // Last sprite index that belongs to the given level.
    public final int getLevelOffset(int level) {
        // Equals 2 * (level + 1) * (level + 3), giving 6, 16 and 30, so level L holds 4L + 6
        // indices.
        return (level * 8) + (level * level * 2) + 6;
    }

    public final int getLevelSpan(int level) {
        return (level * 2) + 2;
    }

    public final int computeX(boolean isLeftSide, int level) {
        int sign = isLeftSide ? -1 : 1;
        return this.centerX + sign * (this.sideOffset + this.gap) * level - this.halfGap;
    }

    /**
     * Moves half of nodeHeight + gap, plus nodeHeight + gap per level, toward the chosen side,
     * then offsetY down. The sign is applied before dividing, and Java truncates toward zero, so
     * the up and down half-steps are equal.
     */
    public final int computeY(boolean aboveCenter, int level) {
        int sign = aboveCenter ? -1 : 1;
        return this.centerY + ((sign * (this.nodeHeight + this.gap)) / 2) + (sign * (this.nodeHeight + this.gap) * level) + this.offsetY;
    }

    public final int computeLeftX(boolean isLeftSide, int level) {
        int sign = isLeftSide ? -1 : 1;
        return this.centerX + ((this.nodeWidth + this.gap) * sign / 2) + (sign * (this.sideOffset + this.gap) * level) - this.halfGap;
    }

    /**
     * Like computeY, except the first half-step uses rowHeight; computeTopY(false, 0) gives the
     * origin's y.
     */
    public final int computeTopY(boolean aboveCenter, int level) {
        int sign = aboveCenter ? -1 : 1;
        return this.centerY + ((this.rowHeight + this.gap) * sign / 2) + (sign * (this.nodeHeight + this.gap) * level) + this.offsetY;
    }

    public final boolean isWithinX(int x) {
        return x >= this.hitRect.left && x <= this.hitRect.right;
    }

    public final boolean isWithinY(int y) {
        return y >= this.hitRect.top && y <= this.hitRect.bottom;
    }

    public SpriteLayout(Context context) {
        this.screenSize = ContextUtilsKt.getScreenSize(context);
        this.origin = new Point();
        this.gap = DimensionUtils.dipToPx(context, 20);
        // Halving first rounds down: a 25 px gap gives 12 * 3 = 36.
        this.offsetY = (this.gap / 2) * 3;
        this.halfGap = this.gap >> 1;
        this.edgeMargin = DimensionUtils.dipToPx(context, 40);
        this.rowHeight = DimensionUtils.dipToPx(context, 240);
        this.nodeWidth = DimensionUtils.dipToPx(context, 282);
        this.nodeHeight = DimensionUtils.dipToPx(context, 200);
        this.sideOffset = DimensionUtils.dipToPx(context, 225);
        this.centerX = this.screenSize.x >> 1;
        this.centerY = this.screenSize.y >> 1;
        this.origin.set(this.centerX - (this.nodeWidth >> 1), computeTopY(false, 0));
        this.viewport.set(0, 0, this.screenSize.x, this.screenSize.y);

        this.hitRect.set(centerX - sideOffset - gap, centerY - (rowHeight + gap) / 2,
                centerX + sideOffset + gap, centerY + (rowHeight + gap) / 2);
    }
}
