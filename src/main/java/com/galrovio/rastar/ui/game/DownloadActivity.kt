/*
 * Lists the games stored in the local database. initView sets a white immersive status bar,
 * attaches a vertical list and submits every GameEntity row from the game DAO once. Back opens
 * /game/centre and then finishes this screen.
 */
package com.galrovio.rastar.ui.game

import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.DownloadAdapter
import com.galrovio.rastar.db.AppDatabase
import com.galrovio.rastar.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_download.*

import shared.lib.app.db.entity.GameEntity
import shared.lib.app.utils.ImmersiveUtils

@Route(path = "/game/download")
class DownloadActivity : BaseActivity() {

    private val adapter by lazy { DownloadAdapter() }

    override fun onBackClick() {
        Router.instance.navigate("/game/centre")
        finish()
    }
    override fun initView() {
        setContentView(R.layout.activity_download)
        ImmersiveUtils.setStatusBar(this, true)
        ImmersiveUtils.setStatusBarColor(this, Color.WHITE, 0)

        toolbar_title.setText(R.string.game_download)
        download_list.layoutManager = LinearLayoutManager(this)
        download_list.adapter = adapter

        // The rows are read once while the view is built, so later database changes do not appear
        // until the screen opens again.
        val downloadList:  List<GameEntity> = AppDatabase.instance.gameDao().getAll()
        adapter.submitList(downloadList)

    }
}
