package com.galrovio.rastar

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.galrovio.rastar.view.map.GameView
import com.galrovio.rastar.view.map.Sprite
import com.galrovio.rastar.view.map.SpriteGroup
import com.galrovio.rastar.view.map.TextSprite
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The compositor's part for the start (AppStart), which Robolectric leaves out: a device gives a shown SurfaceView
 * its surface (surfaceCreated, then surfaceChanged with its size) and takes it back when the view is hidden. Here the
 * map's GameView gets a bitmap of its size as that surface, so GameHolder's own frame loop draws its sprites into it;
 * the last posted frame shows in the window where the view stands (as its foreground), as a device shows the surface
 * under its window. touch() is a finger's down and up at a point of a view.
 */
object MapSurface {
    private val given = HashMap<SurfaceView, BitmapSurface>()

    /** Gives each shown map view its surface, takes it back from one that is no longer shown, and prints the sprites. */
    fun compose(activity: Activity) {
        given.keys.filter { !it.isShown }.forEach { view -> given.remove(view)!!.let { s -> s.callbacks.forEach { it.surfaceDestroyed(s) } } }
        val shown = ArrayList<View>().also { all(activity.window.decorView, it) }.filterIsInstance<GameView>().filter { it.isShown && it.width > 0 && it.height > 0 }
        for (view in shown) if (view !in given) {
            val surface = BitmapSurface(view).also { given[view] = it }
            surface.callbacks.forEach { callback ->
                // the holder draws through the holder it took from its view: it now draws into this surface
                callback.javaClass.declaredFields.firstOrNull { it.type == SurfaceHolder::class.java }?.run { isAccessible = true; set(callback, surface) }
                callback.surfaceCreated(surface)
                callback.surfaceChanged(surface, PixelFormat.TRANSLUCENT, view.width, view.height)
            }
            view.foreground = surface.shown
        }
        if (shown.isEmpty()) return
        // frames for a second: the frame loop runs on the app's clock
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS); Thread.sleep(8) }
        shown.forEach { view -> view.invalidate(); print(view) }
    }

    /** touch:NAME@X,Y: a finger's down and up at X,Y (pixels) in the shown view NAME under root. */
    fun touch(root: View, spec: String) {
        val (name, x, y) = Regex("(\\w+)@(-?[\\d.]+),(-?[\\d.]+)").matchEntire(spec)?.destructured ?: error("touch:NAME@X,Y, not touch:$spec")
        val id = root.resources.getIdentifier(name, "id", root.context.packageName)
        val view = ArrayList<View>().also { all(root, it) }.firstOrNull { it.id == id && it.isShown } ?: error("no shown view $name to touch")
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0))
    }

    /** Where the map's sprites stand on screen (the view's pixels, for touch:game_view@X,Y). */
    private fun print(view: GameView) {
        val floor = view.getFloorSprite()
        fun at(s: Sprite) = at(view, s).let { (x, y) -> "$x,$y" }
        for (sprite in ArrayList(floor.children)) {  // a copy: the draw thread changes the list
            val children = (sprite as? SpriteGroup)?.children?.let { ArrayList(it) } ?: emptyList<Sprite>()
            val name = sprite.name ?: children.filterIsInstance<TextSprite>().firstNotNullOfOrNull { it.name } ?: ""
            val parts = children.filter { it.clickListener != null && it.isVisible }
            // the ship's dock state 2 is docked (ShipSprite), where a tap opens its shop
            val docked = sprite.javaClass.declaredFields.firstOrNull { it.name == "dockState" }?.run { isAccessible = true; if (get(sprite) == 2) " docked" else " sailing" } ?: ""
            println("   | map: ${sprite.javaClass.simpleName} $name (plate ${sprite.data ?: "-"}) at ${at(sprite)}$docked" +
                parts.joinToString("") { "; ${it.url ?: it.tag ?: it.name} at ${at(it)}" })
        }
    }

    /** The centre of the sprite's part on screen (the view's pixels; its centre when it is off screen), as the floor's matrix moves it. */
    fun at(view: GameView, sprite: Sprite) = RectF(sprite.bounds).also { view.getFloorSprite().matrix.mapRect(it) }
        .let { r -> RectF(r).takeIf { it.intersect(0f, 0f, view.width.toFloat(), view.height.toFloat()) } ?: r }.let { it.centerX().toInt() to it.centerY().toInt() }

    private fun all(view: View, out: MutableList<View>) {
        out += view
        if (view is ViewGroup) for (i in 0 until view.childCount) all(view.getChildAt(i), out)
    }

    /** A surface of the view's size: the frame loop draws into one bitmap, a posted frame is copied to the shown one. */
    private class BitmapSurface(private val view: SurfaceView) : SurfaceHolder {
        val callbacks: List<SurfaceHolder.Callback> = shadowOf(view).fakeSurfaceHolder.callbacks.toList()
        private val back = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        private val front = Bitmap.createBitmap(back.width, back.height, Bitmap.Config.ARGB_8888)
        val shown = object : Drawable() {
            override fun draw(canvas: Canvas) = synchronized(front) { canvas.drawBitmap(front, 0f, 0f, null) }
            override fun setAlpha(alpha: Int) {}
            override fun setColorFilter(colorFilter: ColorFilter?) {}
            @Deprecated("Drawable's") override fun getOpacity() = PixelFormat.TRANSLUCENT
        }

        override fun lockHardwareCanvas(): Canvas = Canvas(back)
        override fun lockCanvas(): Canvas = Canvas(back)
        override fun lockCanvas(dirty: Rect?): Canvas = Canvas(back)
        override fun unlockCanvasAndPost(canvas: Canvas) = synchronized(front) { Canvas(front).drawBitmap(back, 0f, 0f, null) }
        override fun addCallback(callback: SurfaceHolder.Callback?) {}
        override fun removeCallback(callback: SurfaceHolder.Callback?) {}
        override fun isCreating() = false
        @Deprecated("SurfaceHolder's") override fun setType(type: Int) {}
        override fun setFixedSize(width: Int, height: Int) {}
        override fun setSizeFromLayout() {}
        override fun setFormat(format: Int) {}
        override fun setKeepScreenOn(screenOn: Boolean) {}
        override fun getSurfaceFrame() = Rect(0, 0, back.width, back.height)
        override fun getSurface(): Surface? = null
    }
}
