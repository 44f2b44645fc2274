/*
 * Plays a list of image names one frame every 100 ms, using a Handler on the main looper.
 * setResourceList sets the frames and calls startAnimation. startAnimation shows frame 0 and, when
 * there is more than one frame, creates the timer and posts message 6. Each time message 6
 * arrives, the handler shows the next frame and posts again, but only while the sprite is running.
 * stop removes pending messages, and start posts again if nothing is pending. currentFrame,
 * frameCount and timer are shared by all of these.
 */
package com.galrovio.rastar.view.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.context.DimensionUtils;

import com.galrovio.common.extensions.ExtensionsKt;
import com.galrovio.rastar.data.model.MapItem;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 动画精灵图: 按资源列表逐帧播放
 */
public class DynamicSprite extends Sprite {
    public List<String> resourceList;
    public int frameCount;
    public DrawableTimer timer;
    public int currentFrame;

    public static final class DrawableTimer extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // 6 is the only what value that scheduleNextFrame posts. The sprite travels in
                // message.obj because the handler class is static and keeps no reference to a
                // sprite of its own.
                case 6:
                    DynamicSprite sprite = (DynamicSprite) message.obj;
                    // A sprite that is not running is neither advanced nor rescheduled, so the
                    // loop ends here until start posts a new message.
                    if (sprite != null && sprite.isRunning()) {
                        // currentFrame + 1 goes through clampIntSwapped with bounds 0 and
                        // frameCount - 1 to choose the next index. showFrame still rejects any
                        // index outside 0 to frameCount - 1.
                        sprite.showFrame(ExtensionsKt.clampIntSwapped(sprite.currentFrame + 1, 0, sprite.frameCount - 1));
                        sprite.scheduleNextFrame();
                    }
                    break;
            }
        }

        public DrawableTimer(Looper looper) {
            super(looper);
        }
    }

    @Override
    public void start() {
        super.start();
        if (this.timer != null) {
            // The timer is only created by startAnimation when there are two or more frames, so
            // start on a sprite with one frame or none only calls super.
            if (!this.timer.hasMessages(6)) {
                scheduleNextFrame();
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (this.timer != null) {
            // Removing the pending message breaks the self-posting loop. The frame on screen stays
            // where it was.
            this.timer.removeMessages(6);
        }
    }

    public final void startAnimation() {
        if (frameCount > 0) {
            showFrame(0);
        }
        // A single frame is shown once and needs no timer.
        if (frameCount > 1) {
            if (timer == null) {
                timer = new DrawableTimer(Looper.getMainLooper());
            }
            if (!timer.hasMessages(6)) {
                scheduleNextFrame();
            }
        }
    }

    public final void scheduleNextFrame() {
        if (timer != null) {
            Message message = timer.obtainMessage(6);
            message.obj = this;
            // Each message is posted 100 ms after this call, so two frames are at least 100 ms
            // apart. Nothing is posted while timer is null.
            timer.sendMessageDelayed(message, 100L);
        }
    }

    public final void showFrame(int index) {
        // An out-of-range index is ignored and currentFrame is left as it was. When frameCount is
        // 0, every index is rejected.
        if (index < 0 || frameCount <= index) {
            return;
        }
        currentFrame = index;
        if (resourceList != null) {
            setUrl(resourceList.get(index));
        } else {
            setUrl(null);
        }
    }

    public final void setResourceList(List<String> list) {
        resourceList = list;
        // A null list counts as zero frames, so startAnimation shows nothing and starts no timer.
        frameCount = list != null ? list.size() : 0;
        startAnimation();
    }

    public final void bindMapItem(MapItem mapItem) {
        Context ctx = getContext();
        setName(mapItem.getId());
        // Map coordinates and sizes are in dip and are converted to pixels. left and top start at
        // the origin, and right and bottom are derived from the width and height.
        setOriginX(DimensionUtils.dipToPx(ctx, mapItem.getCoX()));
        setOriginY(DimensionUtils.dipToPx(ctx, mapItem.getCoY()));
        setLeft(getOriginX());
        setTop(getOriginY());
        setHeight(DimensionUtils.dipToPx(ctx, mapItem.getHeight()));
        setWidth(DimensionUtils.dipToPx(ctx, mapItem.getWidth()));
        setRight(getLeft() + getWidth());
        setBottom(getTop() + getHeight());
        setVisible(mapItem.getVisible());
        setTag(mapItem.getAction());
        // An empty tag falls back to the action. With tag "" and action "a", the data is "a".
        // Otherwise the data is the tag.
        setData(mapItem.getTag().length() == 0 ? mapItem.getAction() : mapItem.getTag());
        setResourceList(mapItem.getResList());
        setName(mapItem.getDescription());
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public DynamicSprite(Context context) {
        super(context);
    }

    static {
        new Companion(null);
    }

}
