/*
 * Lists secret keys as rows with an icon, the gift string, the content and an expiry line, plus a
 * copy button. It extends BaseListAdapter, so it also supplies the diff checks, which compare
 * whole items with ==. Each holder binds one key at a time, and the copy button always uses the
 * key bound most recently.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.SecretKey
import com.galrovio.rastar.extensions.load
import app.context.copyToClipboard
import kotlinx.android.synthetic.main.item_secret_key_layout.view.*

class SecretKeyListAdapter : BaseListAdapter<SecretKey, SecretKeyListAdapter.SecretKeyHolder>() {
    override fun createDataViewHolder(parent: ViewGroup): SecretKeyHolder {
        return SecretKeyHolder(parent.inflate(R.layout.item_secret_key_layout, false))
    }

    override fun bindDataViewHolder(holder: SecretKeyHolder, position: Int) {
        holder.bindData(items[position])
    }

    // Because identity and content use the same test, a key that no longer equals its old value is
    // seen as removed and inserted, not as changed.
    override fun areItemsTheSame2(oldItem: SecretKey, newItem: SecretKey): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame2(oldItem: SecretKey, newItem: SecretKey): Boolean {
        return oldItem == newItem
    }

    class SecretKeyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(key: SecretKey) {
            itemView.icon.run {
                // The icon value is joined directly to the base string, so it has to bring its own
                // leading path separator.
                load("http://game.example" + key.icon)
            }
            itemView.key.run {
                text = key.gift
            }
            itemView.gift.run {
                text = key.content
            }
            itemView.expired.run {
                // The expiry date fills the key_expire string resource.
                text = context.getString(R.string.key_expire, key.expired_date)
            }
            itemView.copy.onClick {
                // This copies key.gift, the same text shown in the key view, and labels the clip
                // with the secret_key string.
                itemView.context.copyToClipboard(itemView.context.getString(R.string.secret_key), key.gift)
            }
        }

    }

}
