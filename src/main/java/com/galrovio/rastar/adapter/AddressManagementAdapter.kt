/*
 * Lists saved addresses plus an add-address entry, choosing the row kind from the item itself.
 * getItemViewType marks the entry item. onCreateViewHolder and onBindViewHolder then send that
 * type to AddAddressViewHolder, and every other type falls through to the base adapter, which
 * reaches createViewHolder and bindItemHolder. Delete and select are passed up through the
 * constructor callbacks, while edit and add navigate directly.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.Address
import app.image.transform.formatAddress

class AddressManagementAdapter(
  private val deleteEvent: (Int) -> Unit,
  private val onSelected: (Address) -> Unit
) : SimpleBaseListAdapter<Address, RecyclerView.ViewHolder>() {
  /**
   * This flag is read only when a holder is created, so changing it affects holders built
   * afterwards and not ones that already exist.
   */
  var selectable: Boolean = false

  override fun getItemViewType(position: Int): Int {
    val address = items[position]
    // 添加地址入口
    if (address.id == -11 && address.name == "add") return 2

    return 0
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (getItemViewType(position) == 2)
      (holder as AddAddressViewHolder).bindData(items.size == 11)
    else super.onBindViewHolder(holder, position)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return if (viewType == 2) AddAddressViewHolder(parent.inflate(R.layout.vh_address_entry))
    else super.onCreateViewHolder(parent, viewType)
  }

  override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
    return AddressViewHolder(parent.inflate(R.layout.vh_address_management_item), selectable, deleteEvent, onSelected)
  }

  override fun bindItemHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is AddressViewHolder) {
      holder.bindData(items[position])
    }
  }

  class AddressViewHolder(
    view: View,
    private val selectable: Boolean,
    private val deleteEvent: (Int) -> Unit,
    private val onSelected: (Address) -> Unit
  ) : RecyclerView.ViewHolder(view) {
    fun bindData(address: Address) {
      val name = itemView.findViewById<TextView>(R.id.name)
      name.text = address.name
      // 隐私
      val phone = itemView.findViewById<TextView>(R.id.phone)
      phone.text = address.phone
      val tag = itemView.findViewById<ColorfulTextView>(R.id.least_recently_used_tag)
      tag.setVisible(address.isRecentUsed)

      val icon = itemView.findViewById<ImageView>(R.id.edit_icon)
      // editMode switches both the icon and the tap action below. In edit mode a tap reports the
      // address id to deleteEvent. Otherwise it opens the modify route with the address attached
      // and request code 11.
      icon.setImageResource(if (address.editMode) R.drawable.icon_address_del else R.drawable.icon_address_edit)

      // 隐私
      val addressView = itemView.findViewById<TextView>(R.id.address)
      addressView.text = address.address.formatAddress()
      val editIcon = itemView.findViewById<ImageView>(R.id.edit_icon)
      editIcon.onClick {
        if (address.editMode)
          deleteEvent(address.id)
        else
          Router.navigate("/user/address/modify", 11) {
            withParcelable("address", address)
          }
      }
      // When selectable is false no row listener is attached here, so only the edit icon reacts to
      // taps.
      if (selectable) {
        itemView.onClick {
          onSelected(address)
        }
      }
    }
  }

  class AddAddressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bindData(maxSize: Boolean) {
      itemView.onClick {
        if (maxSize) AppToast.showNeutralToast(R.string.max_address_hint)
        else Router.navigate("/user/address/modify", 11)
      }
    }
  }
}
