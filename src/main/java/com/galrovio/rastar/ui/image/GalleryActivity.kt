/*
 * Shows a swipeable full-screen gallery of images whose URLs, starting index and local-file flag
 * arrive in the launching intent. initView copies those extras into the fields, and initViews must
 * run after it because it builds the pager adapter and page counter from them. A page listener
 * keeps an "n of count" label in step with the pager, and a download button, hidden for local
 * files, saves the current image.
 */
package com.galrovio.rastar.ui.image

import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.utils.DefaultOnPageChangeListener
import com.galrovio.common.view.viewpager.HackyViewPager
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.GalleryAdapter
import com.galrovio.rastar.ui.base.BaseActivity
import app.download.ImageSaver

@Route(path = "/photo/gallery")
class GalleryActivity : BaseActivity() {

    /**
     * Filled once in initView and never changed afterwards, so the adapter and the download
     * handler read the same list.
     */
    private val urls = mutableListOf<String>()
    private var localFile = false
    private var index: Int = 0
    override fun getLayoutId(): Int = R.layout.activity_gallery

    override fun initView() {
        localFile = intent.getBooleanExtra("isLocalFile", false)
        index = intent.getIntExtra("index", 0)
        // A missing extra gives null, and null or empty leaves urls empty.
        val list = intent.getCharSequenceArrayExtra("urls")?.map { it.toString() }
        if (list != null && list.isNotEmpty()) {
            urls.addAll(list)
        }
    }

    override fun initViews() {
        findViewById<HackyViewPager>(R.id.gallery_pager).adapter = GalleryAdapter(urls, supportFragmentManager, 1, localFile)
        // Captured once, so the label's total never changes after setup.
        val count = urls.size
       findViewById<HackyViewPager>(R.id.gallery_pager).addOnPageChangeListener(
            object : DefaultOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // Pager positions start at zero, so position 0 of 3 pages passes 1 and 3 to
                    // the label string.
                    findViewById<TextView>(R.id.index_text).text = getString(R.string.xing_ping_video_count, position + 1, count)
                }
            }
        )

        findViewById<HackyViewPager>(R.id.gallery_pager).setCurrentItem(index)
        // Set directly because moving to the page that is already current, such as index 0, may
        // not trigger onPageSelected.
        findViewById<TextView>(R.id.index_text).text = getString(R.string.xing_ping_video_count, index + 1, count)
        findViewById<ImageView>(R.id.download_bt).setVisible(!localFile)
        // Downloads the currently shown image as a file and hands it to the saver
        findViewById<ImageView>(R.id.download_bt).setOnClick {
            // Reads the pager's page at click time, not the starting index, so the saved image
            // matches what is shown after swiping.
            val pos = findViewById<HackyViewPager>(R.id.gallery_pager).currentItem
            val url = urls[pos]
            Glide.with(this@GalleryActivity)
                .asFile()
                .load(url)
                .into(ImageSaver(this@GalleryActivity))
        }
    }
}
