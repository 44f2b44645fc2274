/*
 * Shows medals as one foldable section in a vertical RecyclerView, driven by the LiveData list
 * that `setMedalList` fills. Once the activity is created, every new list value rebuilds the
 * section through `submitMedals`, and only a fragment created with type 0 ever submits anything.
 * Tapping a medal passes it to the hosting `MedalActivity` and remembers the tapped section
 * holder, so that `collapseGroup` can later refresh that holder.
 */
package com.galrovio.rastar.ui.user

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.MedalSectionAdapter
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.data.ui.MedalVo
import com.galrovio.rastar.ui.base.BaseFragment

class MedalFragment : BaseFragment() {

    companion object {
        /**
         * The type goes into the arguments Bundle under "type", where `onCreate` reads it back, so
         * it survives fragment recreation.
         */
        fun newInstance(type: Int): MedalFragment {
            val fragment = MedalFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var recyclerView: androidx.recyclerview.widget.RecyclerView

    /**
     * Stays -1 until `onCreate` reads the arguments, and only the value 0 makes `submitMedals`
     * show anything.
     */
    private var type = -1
    val allMedalList = MutableLiveData<List<MaterialUiModel>>()
    private val adapter = MedalSectionAdapter { item, holder ->
        openMedalDetail(item, holder)
    }

    /**
     * Builds a single folded section whose title counts owned medals against the total, e.g. 10
     * medals of which 4 have num > 0 give the title arguments 4 and 10; a null list submits
     * nothing.
     */
    private fun submitMedals() {
        if (type == 0) {
            val medalNum = allMedalList.value?.filter { item -> item.num > 0 }?.size
            val totalNum = allMedalList.value?.size
            val medals = ArrayList<MedalVo>()
            allMedalList.value?.let {
                medals.add(
                    MedalVo(
                        getString(R.string.medal_group_title, medalNum, totalNum),
                        getString(R.string.medal_group_description),
                        list = it as MutableList<MaterialUiModel>,
                        isFold = true
                    )
                )
                adapter.submitList(medals)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        submitMedals()
        // Bound to the view lifecycle, so the section is rebuilt for each list posted while the
        // view exists.
        allMedalList.observe(viewLifecycleOwner, Observer {
            submitMedals()
        })
        // Lets `collapseGroup` act only after this point.
        hasActivityCreated = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    /**
     * An empty list is ignored, so the list already shown stays on screen.
     */
    fun setMedalList(medalList: List<MaterialUiModel>) {
        if (medalList.isEmpty()) {
            return
        }
        allMedalList.value = medalList
    }

    private lateinit var groupHolder: MedalSectionAdapter.MedalSectionViewHolder
    private var hasActivityCreated: Boolean = false

    fun collapseGroup() {
        if (hasActivityCreated) {
            groupHolder.refresh()
        }
    }

    /**
     * Requires the host context to be a `MedalActivity`, since the cast fails otherwise.
     */
    private fun openMedalDetail(item: MaterialUiModel, holder: MedalSectionAdapter.MedalSectionViewHolder) {
        (context as MedalActivity).onItemClick(item)
        groupHolder = holder
    }

    override fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        // Without an item animator, rebuilding or refreshing the section redraws without change
        // animations.
        recyclerView.itemAnimator = null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_medal
    }
}
