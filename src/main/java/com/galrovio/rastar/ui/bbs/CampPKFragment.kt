package com.galrovio.rastar.ui.bbs

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.CampPKAdapter
import com.galrovio.rastar.data.ui.CampNameData

/** Camp (voting) PK: the user names two to five camps; PK type 1. */
class CampPKFragment : PKSelectBaseFragment() {

    private val adapter = CampPKAdapter()

    /** The non-blank camp names, in order. */
    val campNames: List<String>
        get() = adapter.dataList.mapNotNull { it.name?.takeIf { name -> name.isNotBlank() } }

    override fun bindData() {
        super.bindData()
        pkTypeView.text = resources.getString(R.string.pk_camp)
        pkTypeConformView.text = resources.getString(R.string.pk_camp_conform)
    }

    override fun initView(view: View) {
        pkType = 1
        super.initView(view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter.submitList(listOf(CampNameData(), CampNameData()))
    }
}
