/*
 * Runs a search screen with a text field and a tabbed pager of four result fragments. Every search
 * ends in search(), which hands the trimmed text to the fragment on the current page through its
 * TextCallback. Typing is debounced: each edit cancels the pending message and posts a new one to
 * the Handler, which fires 800 ms after the last change. Pressing Enter, emptying the field or
 * selecting a tab searches at once. The fragment list is filled in initViews, and until then
 * search() does nothing.
 */
package com.galrovio.rastar.ui.search

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import app.format.LazyWeakReference
import com.galrovio.common.extensions.hideKeyboard
import androidx.core.widget.doAfterTextChanged
import com.galrovio.common.extensions.setVisible
import app.context.StatusBarUtils
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.FragmentPageAdapter
import app.route.activity.ThemeManager
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.base.BaseFragment
import com.google.android.material.tabs.TabLayout

/**
 * 搜索
 */
@Route(path = "/main/search")
class SearchActivity : BaseActivity() {
    /**
     * The order here matches the titles and the pager pages, so the pager's current index selects
     * the fragment in search().
     */
    private val fragments = arrayListOf<BaseFragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initData() {

    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, which
     * is the thread constructing the activity, since it is created as a field.
     */
    class SearchHandle(private val activity: SearchActivity) : Handler() {
        val searchActivity by LazyWeakReference { activity }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // msg.obj is always the String posted by the text watcher, and nothing runs once
                // the weak reference is null.
                SEARCH_MSG -> searchActivity?.search(msg.obj as String)
            }
        }

        companion object {
            const val SEARCH_MSG = 1002
        }
    }

    fun search(search: String) {
        val currentItem = findViewById<ViewPager>(R.id.search_pager).currentItem
        val count = fragments.size
        // The two checks together mean 0 ≤ currentItem < count; with 4 fragments, pages 0 to 3
        // pass and 4 is skipped. Each fragment must implement TextCallback, or the cast throws.
        if (currentItem in 0..count && count > currentItem) {
            // 搜索回调
            (fragments[currentItem] as app.callback.TextCallback).onText(search.trim())
        }
    }

    private val searchHandle = SearchHandle(this)

    override fun initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        // When the field becomes empty, the clear icon hides and an empty search runs at once; the
        // text watcher below also queues an empty search that runs 800 ms later.
        findViewById<EditText>(R.id.search_text).doAfterTextChanged {
            findViewById<ImageView>(R.id.search_text_clear).setVisible(!it.isNullOrEmpty())
            if (it.isNullOrEmpty()) {
                search("")
            }
        }
        findViewById<ImageView>(R.id.search_text_clear).setOnClickListener {
            findViewById<EditText>(R.id.search_text).setText("")
        }
        // Returning false leaves the key to the EditText. Enter searches immediately, but any
        // pending debounced message is not removed and may run the same text again.
        findViewById<EditText>(R.id.search_text).setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                findViewById<EditText>(R.id.search_text).hideKeyboard()
                search(findViewById<EditText>(R.id.search_text).text.toString())
            }
            return@setOnKeyListener false
        }
        findViewById<EditText>(R.id.search_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Debounce example: typing "a" then "b" within 800 ms posts "a", removes it at "b"
                // and posts "ab", so only "ab" is searched.
                searchHandle.removeMessages(SearchHandle.SEARCH_MSG)
                val msg = searchHandle.obtainMessage(SearchHandle.SEARCH_MSG, s.toString())
                searchHandle.sendMessageDelayed(msg, 800)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(start: CharSequence?, before: Int, add: Int, count: Int) {

            }
        })
        findViewById<TabLayout>(R.id.search_tab).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Selecting another tab re-runs the current field text so the new page shows matching
            // results.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val s = findViewById<EditText>(R.id.search_text).text
                search(s.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // The list is cleared first so that calling initViews again does not append a second set
        // of fragments.
        if (fragments.isNotEmpty()) {
            fragments.clear()
        }
        // These four pages line up one to one with the four titles below.
        fragments.add(SearchPostFragment.newInstance(0))
        fragments.add(SearchPostFragment.newInstance(1))
        fragments.add(SearchTopicFragment())
        fragments.add(SearchRoleFragment())
        val titles = arrayOf(getString(R.string.home), getString(R.string.attention), getString(R.string.topics),getString(R.string.role))
        findViewById<ViewPager>(R.id.search_pager)
            .adapter =
            FragmentPageAdapter(titles, supportFragmentManager, fragments, true)
        findViewById<TabLayout>(R.id.search_tab)
            .setupWithViewPager(findViewById<ViewPager>(R.id.search_pager))
        // Focus starts in the search field.
        findViewById<EditText>(R.id.search_text).requestFocus()
    }


}
