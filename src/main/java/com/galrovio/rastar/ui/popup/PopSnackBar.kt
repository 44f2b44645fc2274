/*
 * Queues popup snackbars and shows them one at a time near the bottom of the content frame found
 * from a registered anchor view. enqueueSnackbar inflates and styles each window and adds it to a
 * concurrent queue. scheduleCheck and requestShowCurrent post messages to a handler on its own
 * thread, which takes the next entry, shows it and posts a timed dismiss. Each dismiss clears the
 * current entry and posts a new check, so the queue drains entry by entry. A shared lock guards
 * inflation and showing, and the window calls themselves run on the main thread through
 * coroutines.
 */
package com.galrovio.rastar.ui.popup

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.context.dipToPx
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setDrawable
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.popupwindow.SimplePopupWindow
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.rastar.R

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PopSnackBar {

    private var handler: Handler

    /**
     * Pairs a window with the time it was posted for showing, in System.currentTimeMillis
     * milliseconds, and whether showCurrent has shown it; message 10 uses both to keep a shown
     * entry up for at least 2100 ms.
     */
    private data class Snackbar(
        var popupwindow: PopupWindow,
        var timeStamp: Long = 0,
        var showing: Boolean = false,
    )

    companion object {
        /**
         * SYNCHRONIZED mode ensures concurrent first access creates a single instance, and so a
         * single handler thread.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PopSnackBar() }

        @JvmStatic
        @JvmName("singleton")
        fun getInstance(): PopSnackBar = instance
    }

    @SuppressLint("HandlerLeak")
    private inner class SnackbarHandler(looper: Looper) : Handler(looper) {

        /**
         * The entry being shown or retried; it is set from the queue by message 10 and cleared by
         * the window's dismiss listener.
         */
        private var current: Snackbar? = null

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message 10 checks the queue, 11 is the timed dismiss and 12 is the requested
            // dismiss.
            when (msg.what) {
                // 检测队列，进入下一个弹窗流程
                10 -> {
                    // A shown entry is dismissed only after 2100 ms; for example, if it was shown
                    // at t=1000 and checked at t=2500, message 11 is reposted after 1000+2100-2500
                    // = 600 ms. A current entry that is not yet showing is retried.
                    if (null != current) {
                        if (current!!.showing) {
                            // 展示满2100ms后才dismiss
                            if (System.currentTimeMillis() - current!!.timeStamp >= 2100L) {
                                dismissWindow(current!!.popupwindow)
                            } else {
                                removeMessages(11)
                                sendEmptyMessageDelayed(
                                    11,
                                    current!!.timeStamp + 2100L - System.currentTimeMillis(),
                                )
                            }
                        } else {
                            showCurrent()
                        }
                    } else if (snackbarQueue.size > 0) {
                        // If the queue is empty, nothing happens until the next check.
                        current = snackbarQueue.poll()
                        showCurrent()
                    }
                }
                // 自动或主动dismiss
                11,
                12,
                -> {
                    // 当前弹窗存在时主动dismiss并发送检测进入下一个弹窗流程
                    if (null != current) {
                        // The dismiss is only posted here, so the check that follows can still see
                        // this entry; the dismiss listener's own check is what advances the queue.
                        dismissWindow(current!!.popupwindow)
                        sendEmptyMessage(10)
                    }
                }
            }
        }

        private fun showCurrent() {

            // This lock is shared with enqueueSnackbar and setViewAnchor; wait() releases it so
            // that setViewAnchor can take it and notify.
            synchronized(lock) {
                val snackbar = current ?: return

                // The isInitialized check avoids an exception before any anchor was ever set, and
                // a cleared or collected reference also yields null.
                var anchor = if (this@PopSnackBar::viewAnchorReference.isInitialized) viewAnchorReference.get() else null

                // 没有锚点时等待新的锚点设置进来
                if (anchor == null) {
                    // The handler thread blocks here and handles no messages until setViewAnchor
                    // notifies; if the anchor is null again after waking, findContentFrame returns
                    // null and the entry is retried.
                    waitingForView = true
                    lock.wait()
                    waitingForView = false
                    anchor = viewAnchorReference.get()
                }

                val contentFrame = findContentFrame(anchor)

                if (contentFrame != null) {
                    showWindow(snackbar.popupwindow, contentFrame)
                    // The timestamp records when the show was posted, which can be slightly before
                    // the main thread actually displays the window.
                    snackbar.timeStamp = System.currentTimeMillis()
                    snackbar.showing = true
                    val contentView = snackbar.popupwindow.contentView

                    contentView.onClick {
                        snackbar.popupwindow.dismiss()
                        Router.navigate("/mission/list")
                    }

                    // On any dismiss, by timer, by request or by tap, current is cleared and
                    // pending checks are replaced by one new check.
                    snackbar.popupwindow.setOnDismissListener {
                        current = null
                        removeMessages(10)
                        sendEmptyMessage(10)
                    }

                    // Auto-dismiss waits 5000 ms when nothing is queued, or 2100 ms when more
                    // entries are waiting.
                    removeMessages(11)
                    handler.sendEmptyMessageDelayed(
                        11,
                        if (snackbarQueue.size == 0) 5000L else 2100L,
                    )
                } else {
                    // The entry stays current with showing false, so the next check calls
                    // showCurrent again.
                    scheduleCheck()
                }
            }
        }

        /**
         * Walks up from the anchor, including the anchor itself, and stops at
         * android.R.id.content; otherwise it returns the outermost FrameLayout ancestor, or null
         * when there is none.
         */
        private fun findContentFrame(parent: View?): View? {
            var contentFrame: View? = null
            var p: View? = parent
            do {
                if (p is FrameLayout) {
                    contentFrame = p
                    if (contentFrame.id == android.R.id.content) {
                        break
                    }
                }
                p = (p?.parent as? View)
            } while (p != null)

            return contentFrame
        }
    }

    /**
     * Every message is handled on this thread, not on the UI thread.
     */
    private val handlerThread = HandlerThread("notification")

    private var waitingForView = false

    private val lock = Object()

    /**
     * A weak reference, so the anchor view is not kept alive by this singleton.
     */
    private lateinit var viewAnchorReference: WeakReference<View>
    /**
     * Entries are offered from caller threads and polled on the handler thread.
     */
    private val snackbarQueue = ConcurrentLinkedQueue<Snackbar>()

    /**
     * The thread must be started before its looper exists, so the handler is created after
     * start().
     */
    init {
        handlerThread.start()
        handler = SnackbarHandler(handlerThread.looper)
    }

    /**
     * Removing pending checks first coalesces repeated calls into a single check.
     */
    fun scheduleCheck() {
        handler.removeMessages(10)
        handler.sendEmptyMessage(10)
    }

    /**
     * The reference is replaced before the lock is taken, so a woken showCurrent reads the new
     * view.
     */
    fun setViewAnchor(view: View) {
        viewAnchorReference = WeakReference(view)
        synchronized(lock) {
            if (waitingForView) {
                lock.notify()
            }
        }
    }

    fun clearAnchorForContext(context: Context) {
        if (!::viewAnchorReference.isInitialized) {
            return
        }
        val anchor = viewAnchorReference.get()

        // The anchor is cleared only if it belongs to this context, so an anchor registered later
        // from another context is kept.
        if (anchor?.context == context) {
            viewAnchorReference.clear()
        }
    }

    /**
     * 将当前提示信息入队列职位一条新的Snackbar
     * @param context PopupWindow上下文
     * @param type 消息种类
     * @param msg 提示消息文本 不需要格式化,格式化请在外部调用
     * @param exp 奖励数值，大于0时显示
     */
    fun enqueueSnackbar(
        context: Context,
        type: Int,
        msg: CharSequence,
        exp: Int,
    ): PopSnackBar {
        // Enqueueing posts no message, so a check must be scheduled for the entry to appear; the
        // method returns this so calls can be chained.
        synchronized(lock) {
            val inflated = LayoutInflater.from(context).inflate(R.layout.detail_snackbar_popup, null)
            val ccl = inflated.findViewById<ColorfulConstraintLayout>(R.id.ccl_root)
            val ivIcon = inflated.findViewById<ImageView>(R.id.iv_icon)
            val tvPop1 = inflated.findViewById<TextView>(R.id.tv_pop1)
            val tvPop2 = inflated.findViewById<TextView>(R.id.tv_pop2)

            val colorBg: Int
            val colorBorder: Int
            val icon: Int

            // Types 1 and 4 are red, 2 is yellow and 3 is green.
            when (type) {
                1,
                4,
                -> {
                    colorBg = R.color.snackbar_bg_red
                    colorBorder = R.color.snackbar_border_red
                    icon = R.drawable.shape_circle_frame_red
                }
                2 -> {
                    colorBg = R.color.snackbar_bg_yellow
                    colorBorder = R.color.snackbar_border_yellow
                    icon = R.drawable.shape_circle_frame_yellow
                }
                3 -> {
                    colorBg = R.color.snackbar_bg_green
                    colorBorder = R.color.snackbar_border_green
                    icon = R.drawable.shape_circle_frame_green
                }
                else -> {
                    colorBg = -1
                    colorBorder = -1
                    icon = -1
                }
            }

            ccl.setBackgroundColor(ContextCompat.getColor(context, colorBg))
            ccl.setBackgroundStrokeColor(ContextCompat.getColor(context, colorBorder))

            ivIcon.setImageResource(icon)
            tvPop1.text = msg

            if (exp > 0) {
                tvPop2.text = context.getString(R.string.snackbar_exp_value, exp)
            }

            // Type 4 adds a start drawable and a different text color, type 1 sets only the text
            // color, and other types keep the layout defaults.
            when (type) {
                4 -> {
                    tvPop2.setTextColor(ContextCompat.getColor(context, R.color.snackbar_color_white_90alpha))
                    tvPop2.setDrawable(R.drawable.ic_alarm_clock, Gravity.START)
                }
                1 -> {
                    tvPop2.setTextColor(ContextCompat.getColor(context, R.color.snackbar_color_white))
                }
            }

            tvPop2.setVisible(exp > 0)

            val window = SimplePopupWindow.createWindow(inflated)
            window.animationStyle = R.style.SnackbarPopAnimStyle
            snackbarQueue.offer(Snackbar(window))
        }
        return this
    }

    /**
     * 请求关闭当前展示的弹窗，随后展示队列中的下一个
     */
    fun requestShowCurrent() {
        // This does nothing when there is no current entry, and it does not cancel a pending timed
        // dismiss.
        handler.sendEmptyMessage(12)
    }

    fun dismissWindow(window: PopupWindow) {
        // Windows must be touched on the main thread, but these methods are called from the
        // handler thread.
        GlobalScope.launch(Dispatchers.Main) {
            window.dismiss()
        }
    }

    fun showWindow(window: PopupWindow, anchor: View) {
        GlobalScope.launch(Dispatchers.Main) {
            // The window is placed at the bottom with a 16 dp vertical offset, converted to
            // pixels.
            window.showAtLocation(
                anchor,
                Gravity.BOTTOM,
                0,
                anchor.context.dipToPx(16),
            )
        }
    }
}
