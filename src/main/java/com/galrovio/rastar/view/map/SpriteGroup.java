/*
 * Holds an ordered list of child sprites and passes lifecycle, alpha, draw handler, layout and
 * drawing on to them, while routing touch events to one child at a time. List order drives both
 * drawing and hit-testing: later children draw on top and are offered a down event first. A down
 * event picks a touch target, and the rest of that gesture goes straight to it until an up or
 * cancel, or until shouldInterceptTouch claims the gesture. A child must have no parent when
 * added, and removing it recycles it.
 */
package com.galrovio.rastar.view.map;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import spritemap.SpriteMarker;
import spritemap.TouchInterceptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@SuppressWarnings("unchecked")
public class SpriteGroup extends Sprite implements SpriteMarker, TouchInterceptor {

    /**
     * Bits in flags: dirty and clip-children are set on construction, while disallow-intercept is
     * set by requestDisallowInterceptTouchEvent and cleared when a gesture ends with up or cancel.
     */
    private static final int FLAG_DIRTY = 1;
    private static final int FLAG_CLIP_CHILDREN = 1 << 1;
    private static final int FLAG_DISALLOW_INTERCEPT = 1 << 19;

    public interface ChildClickListener {
        void onChildClick(Sprite sprite);
    }

    /**
     * Index 0 is drawn first and hit-tested last.
     */
    public final List<Sprite> children = new ArrayList<>();
    /**
     * Kept here because setAlpha pushes the value down to the children, and getAlpha returns this
     * field.
     */
    public float storedAlpha = 1;
    public ChildClickListener childClickListener;
    /**
     * Child that accepted the current gesture's down event; while null, events fall through to
     * this group's own Sprite handling.
     */
    public Sprite touchTarget;
    public int flags;

    public SpriteGroup(Context context) {
        super(context);
        initFlags();
    }

    /**
     * Both bits start set, so a new group clips its children to its bounds.
     */
    public final void initFlags() {
        flags |= FLAG_DIRTY;
        flags |= FLAG_CLIP_CHILDREN;
    }

    public void clearTouchTarget() {
        touchTarget = null;
    }

    /**
     * This sprite starts before its children; stop below uses the same order.
     */
    @Override
    public void start() {
        super.start();
        for (Sprite child : children) {
            child.start();
        }
    }

    @Override
    public void stop() {
        super.stop();
        for (Sprite child : children) {
            child.stop();
        }
    }

    /**
     * Children are removed and recycled before this group recycles itself.
     */
    @Override
    public void recycle() {
        removeAllChildren();
        super.recycle();
    }

    public final int getChildCount() {
        return children.size();
    }

    public final List<Sprite> getChildren() {
        return children;
    }

    public final void setDirty(boolean dirty) {
        if (dirty != hasFlag(FLAG_DIRTY)) {
            setFlag(FLAG_DIRTY, dirty);
        }
    }

    public final void setClipChildren(boolean clip) {
        if (hasFlag(FLAG_CLIP_CHILDREN) != clip) {
            setFlag(FLAG_CLIP_CHILDREN, clip);
        }
    }

    /**
     * Out-of-range indexes return null instead of throwing, e.g. index 3 in a group of three
     * children.
     */
    public final Sprite getChild(int index) {
        int count = children.size();
        if (index < 0 || count <= index) {
            return null;
        }
        return children.get(index);
    }

    public final ChildClickListener getChildClickListener() {
        return childClickListener;
    }

    @Override
    public void applyBounds() {
        super.applyBounds();
        // Runs after the group's own bounds are applied, because layoutChildren reads getLeft,
        // getTop and getBounds.
        layoutChildren();
    }

    /**
     * Each child's position is this group's left/top plus the child's origin: group left 100 and
     * originX 20 give child left 120. Its clip is the group's bounds, and applyBounds repeats this
     * inside nested groups.
     */
    public void layoutChildren() {
        for (Sprite child : children) {
            child.setLeft(getLeft() + child.getOriginX());
            child.setTop(getTop() + child.getOriginY());
            child.setClipBounds(getBounds());
            child.applyBounds();
        }
    }

    public final boolean hasFlag(int flag) {
        // True only when every bit of the mask is set, so a mask of several bits needs all of
        // them.
        return (flags & flag) == flag;
    }

    public final void setFlag(int flag, boolean value) {
        // Sets or clears only the given bits and leaves the others as they were.
        flags = value ? flags | flag : ~flag & flags;
    }

    /**
     * Stores the value, applies it to this sprite, then gives each child the same value rather
     * than a product with its own.
     */
    @Override
    public void setAlpha(float alpha) {
        storedAlpha = alpha;
        applyAlpha(alpha);
        for (Sprite child : children) {
            child.setAlpha(alpha);
        }
    }

    @Override
    public float getAlpha() {
        return storedAlpha;
    }

    /**
     * When clipping, the canvas is saved before clipRect and restored to that exact count
     * afterwards, so the clip does not reach sprites drawn after this group.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int cnt = 0;
        boolean clip = hasFlag(FLAG_CLIP_CHILDREN);
        if (clip) {
            cnt = canvas.save();
            canvas.clipRect(getBounds());
        }
        drawChildren(canvas);
        if (clip) {
            canvas.restoreToCount(cnt);
        }
    }

    public void drawChildren(Canvas canvas) {
        for (Sprite sprite : children) {
            sprite.drawWithParent(canvas, this);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The request is recorded here and sent up the touch-parent chain, so each ancestor group
        // also stops intercepting for the rest of the gesture.
        flags = disallowIntercept ? flags | FLAG_DISALLOW_INTERCEPT : flags & ~FLAG_DISALLOW_INTERCEPT;
        TouchInterceptor parent = getTouchParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    public TouchInterceptor getTouchParent() {
        return getParent();
    }

    /**
     * Wraps the Kotlin function as a ChildClickListener; each call replaces the previous listener.
     */
    public final void setOnChildClickListener(Function1<? super Sprite, Unit> onChildClick) {
        this.childClickListener = new ChildClickWrapper(onChildClick);
    }

    @Override
    public <T extends Sprite> T matchTag(Object o) {
        // Depth-first search: this group matches when o equals its data; otherwise the children
        // are searched in list order and the first hit wins. A null o never matches the group
        // itself.
        if (o != null && o.equals(getData())) {
            return (T) this;
        }
        int count = children.size();
        for (int i = 0; i < count; i++) {
            Sprite sprite = children.get(i).findSprite(o);
            if (sprite != null) {
                return (T) sprite;
            }
        }
        return null;
    }

    @Override
    public void onHandlerChanged(GameHolder.DrawHandler handler) {
        // Only direct children receive the handler here.
        for (Sprite child : getChildren()) {
            child.setDrawHandler(handler);
        }
    }

    @Override
    public boolean dispatchTouch(MotionEvent event) {
        boolean handled;
        int action = event.getAction();
        final int actionMasked = action & MotionEvent.ACTION_MASK;
        // Read once, before the flag can be cleared below, so the whole event is judged by the
        // state in force when it arrived.
        final boolean disallowIntercept = (flags & FLAG_DISALLOW_INTERCEPT) != 0;
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // A new gesture drops any earlier target.
            clearTouchTarget();
            // Offer the down event to the topmost visible child under the touch point
            if (disallowIntercept || !shouldInterceptTouch(event)) {
                event.setAction(action);
                // Coordinates are cut to whole pixels for hitTestChild.
                int x = (int) event.getX();
                int y = (int) event.getY();
                for (int i = children.size() - 1; i >= 0; i--) {
                    final Sprite sprite = children.get(i);
                    if (!sprite.isVisible()) {
                        continue;
                    }
                    // The first child that both contains the point and accepts the event becomes
                    // the target, and the group returns true without running its own handling.
                    if (hitTestChild(sprite, x, y) && sprite.dispatchTouch(event)) {
                        setTouchTarget(sprite);
                        return true;
                    }
                }
            }
        }
        // An up or cancel ends the gesture, so the disallow bit is reset for the next one.
        handled = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (handled) {
            setFlag(FLAG_DISALLOW_INTERCEPT, false);
        }
        // Local copy, because clearTouchTarget may null the field before the event is forwarded.
        final Sprite target = touchTarget;
        if (target != null) {
            if (!disallowIntercept && shouldInterceptTouch(event)) {
                // Cancel the child's gesture once this group takes over
                event.setAction(MotionEvent.ACTION_CANCEL);
                target.dispatchTouch(event);
                clearTouchTarget();
                handled = true;
            } else {
                // On up or cancel the target is dropped but still gets this last event, and its
                // result becomes the return value.
                if (handled) clearTouchTarget();
                handled = target.dispatchTouch(event);
            }
        } else {
            // No child owns the gesture, so the group handles the event as a plain sprite.
            handled = super.dispatchTouch(event);
        }
        return handled;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean hitTestChild(Sprite child, int x, int y) {
        // The test is handed up to the outermost group, and a group without a touch parent asks
        // the child whether it contains the point.
        SpriteGroup parent = (SpriteGroup) getTouchParent();
        if (parent != null) {
            return parent.hitTestChild(child, x, y);
        }
        return child.containsPoint(x, y);
    }

    public void setTouchTarget(Sprite sprite) {
        this.touchTarget = sprite;
    }

    /**
     * Returns false here; a subclass that returns true takes the gesture from its target child,
     * which then receives ACTION_CANCEL.
     */
    public boolean shouldInterceptTouch(MotionEvent motionEvent) {
        return false;
    }

    public void removeAllChildren() {
        if (children.size() > 0) {
            // Removes each child through the iterator before recycling it, so the list empties as
            // it goes.
            for (Iterator<Sprite> it = children.iterator(); it.hasNext(); ) {
                Sprite sprite = it.next();
                it.remove();
                sprite.recycle();
            }
        }
    }

    /**
     * Throws if the sprite already has a parent. Attach order: onAttached, parent, draw handler,
     * list insert, start only if this group is running, then onParentChanged.
     */
    public void addChild(Sprite sprite) {
        boolean original = sprite.getParent() == null;
        if (!original) {
            throw new IllegalStateException("The specified sprite already has a parent.You must call removeSprite() on the sprite's parent first.");
        }
        sprite.onAttached();
        sprite.assignParent(this);
        sprite.setDrawHandler(getDrawHandler());

        children.add(sprite);
        if (isRunning()) {
            sprite.start();
        }
        sprite.onParentChanged(this);
    }

    public void removeChild(Sprite sprite) {
        // Only a sprite actually in the list is recycled; any other sprite is ignored.
        if (children.remove(sprite)) {
            sprite.recycle();
        }
    }

    public void replaceChild(int index, Sprite sprite) {
        int count = children.size();
        // An out-of-range index returns without change, before the parent check; otherwise the
        // attach steps match addChild but overwrite the slot.
        if (index < 0 || count <= index) {
            return;
        }
        boolean original = sprite.getParent() == null;
        if (!original) {
            throw new IllegalStateException("The specified sprite already has a parent.You must call removeSprite() on the sprite's parent first.");
        }
        sprite.onAttached();
        sprite.assignParent(this);
        sprite.setDrawHandler(getDrawHandler());

        children.set(index, sprite);
        if (isRunning()) {
            sprite.start();
        }
        sprite.onParentChanged(this);
    }

}
