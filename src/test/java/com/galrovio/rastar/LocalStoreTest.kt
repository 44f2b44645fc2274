package com.galrovio.rastar

import android.app.Activity
import android.os.Looper
import app.db.entity.PostDraft
import com.galrovio.rastar.db.AppDatabase
import com.galrovio.rastar.global.GlobalDataSource
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import com.galrovio.common.storage.StorageManager
import kotlin.concurrent.thread
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The post draft store and the face popup's rules (once, daily, at most 3 a day per page). */
@RunWith(RobolectricTestRunner::class)
class LocalStoreTest {
    companion object { @JvmStatic @BeforeClass fun backend() = Backend.ensureRunning() }

    @Test
    fun draftIsKeptPerPlateAndReplacedOrDeleted() {
        val dao = AppDatabase.db.postDraftDao()
        dao.insertDraft(PostDraft(7, "title", "text"))
        dao.insertDraft(PostDraft(7, "title 2", "text 2"))
        assertEquals(PostDraft(7, "title 2", "text 2"), dao.findDraft(7))
        assertNull(dao.findDraft(8))
        dao.deleteDraft(7)
        assertNull(dao.findDraft(7))
    }

    @Test
    fun facePopupShowsOnceOrDailyUpToThreeTimesADay() {
        // other tests in this JVM may have shown faces today already
        StorageManager.remove("face_send_of_home_times"); thread { AppDatabase.db.clearAllTables() }.join()
        repeat(200) { if (GlobalDataSource.faceList.value == null) { shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(25) } }
        val face = GlobalDataSource.faceList.value!!.first { it.location == 1 }.faceItemModelList!!.first()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val daily = (1..3).map { face.copy(id = 100L + it, faceConfigModel = face.faceConfigModel.copy(periodType = 2)) }
        val shown = (listOf(face, face) + daily).map {
            GlobalDataSource.showFaceWindow(activity, listOf(it), 1)
            shadowOf(activity.application).latestPopupWindow
        }
        // once: the second show of the same face opens nothing; daily faces then stop at 3 shows a day
        assertEquals(3, shown.distinct().size)
        assertSame(shown[0], shown[1])
        assertSame(shown[3], shown[4])
        assertNull(AppDatabase.db.faceDao().findFace(GlobalDataSource.guestId(), 1, daily.last().id))
    }
}
