/*
 * A role-picker search screen: the typed keyword is searched through RoleSearchModel and the
 * chosen Role goes back to the caller with RESULT_OK under the "user" extra. Edits are debounced
 * through SearchHandle, which cancels any pending search message and posts a new one, so only the
 * last keyword searches, while Enter searches at once. The model's plates LiveData drives both the
 * adapter's list and its footer state, and performSearch is the single entry point that either
 * queries the model or clears the list.
 */
package com.galrovio.rastar.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.hideKeyboard
import com.galrovio.common.extensions.showKeyboard
import androidx.core.widget.doAfterTextChanged
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.AtFollowerAdapter
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.RoleSearchModel
import app.context.StatusBarUtils
import app.route.activity.ThemeManager
import app.format.LazyWeakReference

@Route(path = "/user/follower/search")
class SearchFollowerActivity : BaseActivity() {

    /**
     * returnRole is handed to the adapter as its callback for delivering a picked Role.
     */
    private val adapter: AtFollowerAdapter = AtFollowerAdapter(::returnRole)
    private val searchModel by viewModels<RoleSearchModel>()
    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so delayed
     * searches run on the main thread here.
     */
    private val searchHandler = SearchHandle(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_search_follower
    }

    override fun bindData() {
        searchModel.plates.observe(this) {
            adapter.submitList(it)
        }
        // Footer state is fed separately from the list so the adapter can show paging or error
        // status below the items.
        searchModel.plates.listStateObserve(this) {
            adapter.setFooterState(it)
        }
    }

    override fun initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        // The clear icon is visible only while the field has text.
        findViewById<EditText>(R.id.search_text).doAfterTextChanged { chars ->
            findViewById<ImageView>(R.id.search_text_clear).setVisible(!chars.isNullOrEmpty())
        }
        findViewById<ImageView>(R.id.search_text_clear).setOnClickListener {
            // Clearing the text fires the watchers too, so the icon hides and, after the debounce,
            // performSearch("") empties the list.
            findViewById<EditText>(R.id.search_text).setText("")
        }
        // Only ACTION_DOWN is handled, because one Enter press also delivers ACTION_UP and would
        // search twice; returning false leaves the key to default handling.
        findViewById<EditText>(R.id.search_text).setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_DOWN) {
                findViewById<EditText>(R.id.search_text).hideKeyboard()
                performSearch(findViewById<EditText>(R.id.search_text).text.toString())
            }
            false
        }
        // Debounced: the search runs 800 ms after the last edit
        findViewById<TextView>(R.id.search_text).addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        searchHandler.removeMessages(SearchHandle.MSG_SEARCH)
                        // Example: typing "ab" then "abc" within 800 ms removes the "ab" message,
                        // so only "abc" is searched.
                        searchHandler.sendMessageDelayed(
                                searchHandler.obtainMessage(
                                        SearchHandle.MSG_SEARCH,
                                        s.toString()), 800)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }
                })
        val layoutManager = LinearLayoutManager(this)
        findViewById<BetterRecyclerView>(R.id.search_list).layoutManager = layoutManager
        findViewById<BetterRecyclerView>(R.id.search_list).adapter = adapter
        // Retry repeats the search with whatever text is currently in the field.
        adapter.setErrorRetryAction {
            performSearch(findViewById<EditText>(R.id.search_text).text.toString())
        }
        // Focus and the keyboard are requested 500 ms later rather than immediately.
        findViewById<EditText>(R.id.search_text).postDelayed({
            findViewById<EditText>(R.id.search_text).requestFocus()
            findViewById<EditText>(R.id.search_text).showKeyboard()
        }, 500)
        // Runs an initial search; if the field is empty this only clears the list.
        performSearch(findViewById<EditText>(R.id.search_text).text.toString())
    }

    /**
     * The Role is put into the result Intent, and onBackPressed then closes the screen so the
     * caller receives it.
     */
    private fun returnRole(role: Role) {
        val intent =  Intent()
        intent.putExtra("user", role)
        setResult(Activity.RESULT_OK, intent)
        onBackPressed()
    }

    /**
     * Input is trimmed first, so "  ab " searches "ab" and whitespace-only text clears the list
     * instead of querying.
     */
    private fun performSearch(keyword: String) {
        val searchWord = keyword.trim()
        if (searchWord.isNotEmpty()) {
            searchModel.getPlateList(searchWord)
        } else {
            adapter.clear()
        }
    }

    /**
     * The activity is read through the LazyWeakReference delegate, so searchActivity can be null
     * and the message is then dropped.
     */
    class SearchHandle(private val activity: SearchFollowerActivity) : Handler() {
        private val searchActivity by LazyWeakReference {
            activity
        }

        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_SEARCH) {
                // obj was set to s.toString() when the message was posted, so the String cast
                // matches messages sent by this activity.
                searchActivity?.performSearch(msg.obj as String)
            }
        }

        companion object {
            const val MSG_SEARCH = 1002
        }

    }
}
