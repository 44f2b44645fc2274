/*
 * Drives the posting screens end to end under Robolectric against a running backend, then checks
 * the outcome by reading it back through BBSRemoteDataSource or the local draft table. Each test
 * logs in through LoginViewModel with a code read from the backend's SMS stub, opens screens with
 * setup and taps their views. A screen started for a result is built from the started intent,
 * acted on, and awaited until it finishes; its result code and intent then go back to the caller.
 * Every activity opened through open is recorded so the @After step can tear it down before
 * logging out. All waits go through the idleUntil polling loop.
 */
package com.galrovio.rastar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.data.ui.PlateSnippet
import com.galrovio.rastar.db.AppDatabase
import app.db.entity.PostDraft
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.rastar.ui.dialog.PostTypeSelectDialog
import com.galrovio.rastar.ui.bbs.*
import com.galrovio.rastar.view.widget.ContentEditView
import com.galrovio.rastar.viewmodel.LoginViewModel
import com.lcw.library.imagepicker.activity.ImagePickerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.*
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

/** Posting: the type sheet, article (cover, type, edit, draft), moment (images, @, topic, forward), PK, pickers, upload. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class PostingJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.ensureRunning()
        /** Posts, an edited seed post and spent ore stay behind otherwise. */
        @JvmStatic @AfterClass fun seed() = Backend.reset()
    }
    /**
     * A getter, so each access asks Robolectric for the current test's application instead of
     * keeping one from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The backend port comes from the backend.port system property and defaults to 8800; login
     * builds the SMS stub request from it.
     */
    private val port = System.getProperty("backend.port", "8800")

    /**
     * Controllers of every activity opened through open; signOut drives each through pause, stop
     * and destroy, in that order, before logging out.
     */
    private val opened = ArrayList<ActivityController<out Activity>>()

    @Before fun freshBus() = Steps.freshEventBus()
    @After fun signOut() { opened.forEach { it.pause().stop().destroy() }; AccountManager.logout() }

    /**
     * Polls done up to 400 times, each round advancing the main looper's clock by 50 ms and
     * sleeping 25 ms of real time so background replies can arrive. That is at most 20 s of looper
     * time and 10 s of real sleep; a last check after the loop makes the result reflect the final
     * state.
     */
    private fun idleUntil(done: () -> Boolean): Boolean {
        repeat(400) { if (done()) return true; shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(25) }
        return done()
    }

    private fun login(phone: String = "13800000002") { // 星海旅人 (10002): a fan (像素猫), plate 1 posts
        val vm = LoginViewModel()
        vm.sendVerificationCode(phone)
        // riskInfoLiveData being set is taken as the reply to the code request, so the stub has a
        // code to hand out before it is read.
        assertTrue(idleUntil { vm.riskInfoLiveData.value != null })
        // The regex takes the first quoted "code" value in the stub's reply; the !! fails the test
        // at once if the reply has none.
        val code = Regex("\"code\":\"(\\w+)\"").find(URL("http://127.0.0.1:$port/stub/sms?phone=$phone").readText())!!.groupValues[1]
        vm.phoneLogin(PhoneLoginDto(null, null, phone, code, null))
        // Both a token and the loaded user's id are required, so holding a token alone before the
        // user info arrives does not end the wait.
        assertTrue(idleUntil { AccountManager.hasToken() && GlobalDataSource.userInfo.value?.id?.toLong() == 10002L })
    }

    /**
     * setup runs the activity through create, start and resume; the controller is kept in opened
     * for teardown and the activity itself is returned.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)) = Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()

    /**
     * Prefers the toast_msg text of a custom toast view and falls back to ShadowToast's plain
     * text; returns null when no toast was shown.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_msg)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

    /** Row [i] once loaded (a tappable row, not the loading footer, unless [tappable] is false). */
    private fun row(list: RecyclerView, i: Int = 0, tappable: Boolean = true): View {
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the poll
        // waits for both the holder and, when tappable, a click listener.
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(i)?.itemView?.let { !tappable || it.hasOnClickListeners() } == true })
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The screen [from] started for a result: [use] taps it, and its result goes back to [from]. */
    private fun <T : Activity> answer(from: Activity, cls: Class<T>, use: (T) -> Unit) {
        var started: ShadowActivity.IntentForResult? = null
        // The `?: started` keeps the first match, because each read of
        // nextStartedActivityForResult consumes an entry. Entries with a negative request code are
        // skipped; Activity.startActivity records a plain start with -1.
        assertTrue(idleUntil { started = shadowOf(from).nextStartedActivityForResult?.takeIf { it.requestCode >= 0 } ?: started; started != null })
        assertEquals(cls.name, started!!.intent.component!!.className)
        // The screen is built from the exact started intent so it sees the caller's extras; it is
        // not added to opened and is torn down here instead.
        val c = Robolectric.buildActivity(cls, started!!.intent).setup()
        use(c.get())
        // The result is only final once the screen has called finish, so the result code and
        // intent are read after this wait.
        assertTrue(idleUntil { c.get().isFinishing })
        val result = shadowOf(c.get())
        c.pause().stop().destroy()
        // Delivering the result with the original intent makes Robolectric call from's
        // onActivityResult with the original request code.
        shadowOf(from).receiveResult(started!!.intent, result.resultCode, result.resultIntent)
    }

    /** The phone's gallery; the picker lists its photos, a tap chooses one and confirm answers its path. */
    private fun pickPicture(from: Activity) {
        DeviceMedia.gallery()
        answer(from, ImagePickerActivity::class.java) {
            // The picker's layout is walked by child position: the root's second child is the
            // photo grid and the first child's second child is the confirm button. A changed
            // layout in the picker library breaks these casts.
            val root = (it.window.decorView.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as ViewGroup
            val grid = root.getChildAt(1) as GridView
            // The grid must list exactly 3 photos before the first one is tapped; performItemClick
            // with a null view and position 0 selects it.
            assertTrue(idleUntil { grid.adapter.count == 3 })
            grid.performItemClick(null, 0, 0)
            ((root.getChildAt(0) as ViewGroup).getChildAt(1) as Button).performClick()
        }
    }

    /** The type sheet as a plate's post button shows it (plate 1); [button] picks the kind. */
    private fun composeFromPlate(button: Int): Activity {
        // A bare Activity only gives the dialog a window to show in.
        val host = open(Activity::class.java)
        // the tap sets the kind and hides the sheet; its hide animation never ends here, so the sheet is then dismissed
        PostTypeSelectDialog(host, PlateSnippet(1, "星辰大陆", ""), null).apply { show(); findViewById<View>(button)!!.performClick(); dismiss() }
        var next: Intent? = null
        // The composer start is looked up on the application's shadow, not the host's, and the
        // first one recorded is taken.
        assertTrue(idleUntil { next = shadowOf(app).nextStartedActivity; next != null })
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(next!!.component!!.className) as Class<Activity>, next!!)
    }

    /**
     * Takes the first record of page 1 of the plate's posts, which the tests treat as the newest;
     * first() throws if the page is empty.
     */
    private fun newestInPlate(plate: Int) = runBlocking { BBSRemoteDataSource.getPosts(plate, 1).records.first() }

    @Test
    fun articleWithAPickedCoverIsUploadedAndListedInThePlate() {
        login()
        val post = composeFromPlate(R.id.articleBtn) as PostActivity
        // Posting with nothing filled in must be refused with the title-hint toast before any
        // field is set.
        post.findViewById<View>(R.id.action_post).performClick()
        assertEquals(post.getString(R.string.label_post_title_hint), toast())
        post.findViewById<View>(R.id.cover_layout).performClick()
        pickPicture(post)
        assertTrue(idleUntil { post.findViewById<android.widget.ImageView>(R.id.cover_img).drawable != null })
        post.findViewById<View>(R.id.type_layout).performClick()
        answer(post, SelectTypeActivity::class.java) { row(it.findViewById(R.id.category_list)).performClick() }
        post.findViewById<EditText>(R.id.post_title).setText("封面文章")
        post.findViewById<EditText>(R.id.post_content).setText("这是一篇带封面的文章，字数足够十五个字了。")
        post.findViewById<View>(R.id.action_post).performClick()
        // The latest toast is the failure message, so a refused post reports why it was refused.
        assertTrue(toast(), idleUntil { post.isFinishing })
        val item = newestInPlate(1)
        assertEquals("封面文章", item.title)
        // Fetching the cover URL and getting bytes back shows the picked picture really reached
        // the server.
        assertTrue(item.bgImg.imgUrl!!, URL(item.bgImg.imgUrl).readBytes().isNotEmpty())
    }

    @Test
    fun editingAnArticleSendsTheChangedTitle() {
        login()
        // The postId extra opens the editor on the existing post 5002, and the title is only
        // replaced after the loaded post has filled it.
        val post = open(PostActivity::class.java, Intent(app, PostActivity::class.java).putExtra("postId", 5002L))
        val title = post.findViewById<EditText>(R.id.post_title)
        assertTrue(idleUntil { title.text.isNotEmpty() })
        title.setText("新手开荒全攻略（修订）")
        post.findViewById<View>(R.id.action_post).performClick()
        assertTrue(idleUntil { post.isFinishing })
        assertEquals("新手开荒全攻略（修订）", runBlocking { BBSRemoteDataSource.getPostDetail(5002) }.title)
    }

    @Test
    fun draftOfAPlatePickedInTheEditorIsSavedOnBackAndRestored() {
        login()
        val post = open(PostActivity::class.java)
        post.findViewById<View>(R.id.module_layout).performClick()
        // Row 1 of the plate list is the plate the following check expects by name.
        answer(post, SelectPlateActivity::class.java) { row(it.findViewById(R.id.plate_list), 1).performClick() }
        assertEquals("像素冒险", post.findViewById<TextView>(R.id.module_name).text.toString())
        post.findViewById<EditText>(R.id.post_title).setText("草稿标题")
        // Back raises a confirm dialog; its ok button saves the draft and finishes the editor.
        post.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()
        assertTrue(post.isFinishing)
        // Opening the editor again for plate 2 must bring back the saved title, so drafts are
        // looked up by plate.
        val again = open(PostActivity::class.java, Intent(app, PostActivity::class.java).putExtra("plateData", PlateSnippet(2, "像素冒险", "")))
        assertEquals("草稿标题", again.findViewById<EditText>(R.id.post_title).text.toString())
    }

    @Test
    fun aPlatesDraftStaysWhenTheEditorMovesToAnotherPlate() {
        login()
        // Seeds a draft for plate 2 straight into the database before the editor opens on that
        // plate.
        AppDatabase.db.postDraftDao().insertDraft(PostDraft(2, "像素草稿", ""))
        val post = open(PostActivity::class.java, Intent(app, PostActivity::class.java).putExtra("plateData", PlateSnippet(2, "像素冒险", "")))
        post.findViewById<View>(R.id.module_layout).performClick()
        answer(post, SelectPlateActivity::class.java) { row(it.findViewById(R.id.plate_list), 0).performClick() }
        assertEquals("星辰大陆", post.findViewById<TextView>(R.id.module_name).text.toString())
        post.findViewById<EditText>(R.id.post_title).setText("星辰草稿")
        post.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()
        // Plate 2's seeded draft must be unchanged, and moving to plate 1 must have stored a
        // separate draft under plate 1.
        assertEquals("像素草稿", AppDatabase.db.postDraftDao().findDraft(2).title)
        assertEquals("星辰草稿", AppDatabase.db.postDraftDao().findDraft(1)?.title)
    }

    @Test
    fun momentWithPictureMentionAndTopicIsListedAndCanBeForwarded() {
        login()
        val moment = composeFromPlate(R.id.momentBtn) as MomentPostActivity
        val actions = moment.findViewById<RecyclerView>(R.id.editable_actionbar)
        // Rows 0, 1 and 2 of the action bar start the picture picker, the mention picker and the
        // topic picker respectively.
        row(actions, 0).performClick()
        pickPicture(moment)
        row(actions, 1).performClick()
        answer(moment, AtActivity::class.java) { row(it.findViewById(R.id.user_list)).performClick() }
        row(actions, 2).performClick()
        answer(moment, SelectTopicActivity::class.java) { row(it.findViewById(R.id.topic_list)).performClick() }
        moment.findViewById<View>(R.id.action_post).performClick()
        assertTrue(toast(), idleUntil { moment.isFinishing })
        val item = newestInPlate(1)
        // The mentioned user's name must appear in the posted content.
        assertTrue(item.content, item.content.contains("像素猫"))
        assertEquals(1, item.images.size)
        // Opening the composer with forwardOrigin set to the just-listed post forwards it. The new
        // newest post must then name that post as its source.
        val forward = open(MomentPostActivity::class.java, Intent(app, MomentPostActivity::class.java).putExtra("forwardOrigin", item)
            .putExtra("plateData", PlateSnippet(1, "星辰大陆", "")))
        forward.findViewById<View>(R.id.action_post).performClick()
        assertTrue(idleUntil { forward.isFinishing })
        assertEquals(item.id, newestInPlate(1).postNewsModel.sourcePostInfo!!.sourcePostId)
    }

    @Test
    fun campPkWithABackgroundIsPublished() {
        login()
        val pk = open(PKPostActivity::class.java, Intent(app, PKPostActivity::class.java).putExtra("plateData", PlateSnippet(1, "星辰大陆", "")))
        val page = pk.supportFragmentManager.fragments.filterIsInstance<CampPKFragment>().first()
        // The PK page loads its background before a submit is tried.
        assertTrue(idleUntil { page.backgroundUrl != null })
        page.requireView().findViewById<ContentEditView>(R.id.interactive_topic).editContent = "谁是最强职业"
        val camps = page.recyclerView
        // Camp rows carry no click listener, so they are matched with tappable false and named by
        // setting their TextViews directly.
        listOf("战士", "法师").forEachIndexed { i, n -> row(camps, i, false).findViewById<TextView>(R.id.camp_name).text = n }
        pk.findViewById<View>(R.id.submit).performClick()
        assertTrue(toast(), idleUntil { pk.isFinishing })
        assertEquals("谁是最强职业", newestInPlate(1).title)
    }
}
