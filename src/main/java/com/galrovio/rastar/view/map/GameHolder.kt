/*
 * Runs a render loop for a GameView on a background HandlerThread, drawing decor onto the view's
 * surface. The surface callbacks set destroyed and start or stop drawing. Each DRAW_MSG handled on
 * the draw thread calls drawFrame, which draws once and schedules the next message in its finally
 * block, so the chain runs until paused or destroyed makes drawFrame skip. pause and resume cancel
 * or restart that chain, and post runs work on the draw thread in order with the frames.
 */
package com.galrovio.rastar.view.map

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import androidx.lifecycle.LifecycleObserver
import app.format.LazyWeakReference
import kotlin.math.min

class GameHolder(private val view: GameView) : SurfaceHolder.Callback, LifecycleObserver {
    private val context: Context = view.context
    /**
     * Hardware canvases need API 26 (O); older devices lock a software canvas limited to clipRect.
     */
    private val useHardwareCanvas: Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
    val decor: DecorSprite = DecorSprite(context)
    private val clipRect: Rect = decor.bounds

    @Volatile
    private lateinit var drawLooper: Looper

    @Volatile
    private lateinit var drawHandler: DrawHandler

    private var paused: Boolean = false
    private lateinit var holder: SurfaceHolder
    private var frameStart: Long = 0
    private var sleepTime: Long = 0
    private var destroyed: Boolean = true

    /**
     * Sets paused; surfaceCreated posts it with a 96 ms delay, so a surface that was paused draws
     * briefly and then stops again.
     */
    private val resumeRunnable = Runnable {
        paused = true
    }

    init {
        val thread = HandlerThread("game-draw-thread", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        drawLooper = thread.looper
        drawHandler = DrawHandler(this, drawLooper)
        decor.drawHandler = drawHandler
        holder = view.holder
        holder.setFormat(PixelFormat.TRANSLUCENT)
        holder.addCallback(this)
        // The draw thread ends with the view: once detached it is quit, after its queued posts.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                drawLooper.quitSafely()
            }
        })
    }

    fun setListener(listener: (Bitmap, Boolean) -> Unit) {
        // The listener is not used.
    }

    fun startDrawing() {
        // decor.start is queued before the first frame message on the same looper, so it runs
        // before the first draw.
        drawHandler.post{
            decor.start()
        }
        drawHandler.scheduleFrame()
    }

    fun stopDrawing() {
        // Queued frames are removed first, then stop runs on the draw thread after any work
        // already posted. The view's context must be an Activity for the cast below.
        drawHandler.cancelFrame()
        drawHandler.post{
            if (!(context as Activity).isFinishing) {
                decor.stop()
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun drawFrame() {
        if (!destroyed && !paused) {
            try {
                frameStart = System.currentTimeMillis()
                val canvas = if (useHardwareCanvas) {
                    holder.lockHardwareCanvas()
                } else {
                    holder.lockCanvas(clipRect)
                }

                if (canvas != null) {
                    this.decor.draw(canvas)
                    // Time left in a 16 ms budget, e.g. a 5 ms draw leaves 11. When the canvas is
                    // null the previous value is kept.
                    sleepTime = 16 - (System.currentTimeMillis() - frameStart)
                    holder.unlockCanvasAndPost(canvas)
                }
            } catch (e: Exception) {
                Log.w("GameHolder", "Failed to draw frame", e)
            } finally {
                // Runs even after an exception, so a failed frame does not end the loop; while
                // paused or destroyed this block is never reached and the chain stops until resume
                // or startDrawing.
                scheduleNextFrame()
            }
        }
    }

    fun pause() {
        paused = true
        drawHandler.cancelFrame()
    }

    fun resume() {
        // Removes a pending delayed re-pause from surfaceCreated so it cannot undo this resume.
        view.removeCallbacks(resumeRunnable)
        paused = false
        // Scheduling only when no frame is queued avoids starting a second message chain, which
        // would double the frame rate.
        if (!drawHandler.hasPendingFrame()) {
            drawHandler.scheduleFrame()
        }
    }

    fun scheduleNextFrame() {
        // Delay is capped at 12 ms: a 2 ms frame (sleepTime 14) waits 12, and a 20 ms frame gives
        // -4, which Handler treats as no delay.
        drawHandler.scheduleFrame(min(sleepTime, 12L))
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder?) {
        surfaceHolder?.setFormat(PixelFormat.TRANSLUCENT)
        destroyed = false
        val wasPaused = paused
        paused = false
        startDrawing()
        // Draw briefly, then pause again if it was paused before
        if(wasPaused) {
            view.postDelayed(resumeRunnable, 96L)
        }
    }

    override fun surfaceChanged(surfaceHolder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder?) {
        destroyed = true
        stopDrawing()
    }

    fun post(runnable:()->Unit){
        drawHandler.post(runnable)
    }

    class DrawHandler(gameHolder:GameHolder,looper:Looper) : Handler(looper) {

        companion object{
            const val DRAW_MSG = 10086
        }

        /**
         * The holder is read through holderLazy; when it yields null a frame message does nothing.
         */
        private val holderLazy = LazyWeakReference { gameHolder }
        private val holder by holderLazy

        fun scheduleFrame(delay:Long = 0){
            sendEmptyMessageDelayed(DRAW_MSG,delay)
        }

        fun hasPendingFrame():Boolean {
            return hasMessages(DRAW_MSG)
        }

        fun cancelFrame(){
            removeMessages(DRAW_MSG)
        }

        override fun handleMessage(msg: Message) {
            // Only DRAW_MSG reaches drawFrame; runnables from post are run by Handler itself.
            if(msg.what == DRAW_MSG){
                holder?.drawFrame()
            }

        }
    }
}
