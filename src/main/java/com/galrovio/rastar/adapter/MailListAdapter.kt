/*
 * Shows mail entries in a diffing list adapter, matching entries by mailId and treating any change
 * in their fields as new content. Each holder renders one MailItem, choosing between two icons by
 * the flag given to the adapter, and opens the mail detail route on click.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.context.fromHtml
import com.galrovio.common.extensions.inflate
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.MailItem
import com.galrovio.common.extensions.setOnClickAction
import kotlinx.android.synthetic.main.item_mail_list.view.*

class MailListAdapter(private val useAltIcon: Boolean = true) : BaseListAdapter<MailItem, MailListAdapter.MailItemHolder>() {

    override fun areItemsTheSame(oldItem: MailItem, newItem: MailItem): Boolean {
        return oldItem.mailId == newItem.mailId
    }

    override fun areContentsTheSame(oldItem: MailItem, newItem: MailItem): Boolean {
        return oldItem == newItem
    }

    override fun createViewHolder(parent: ViewGroup): MailItemHolder {
        return MailItemHolder(parent.inflate(R.layout.item_mail_list), useAltIcon)
    }

    override fun bindDataViewHolder(holder: MailItemHolder, position: Int) {
        holder.bindData(getItems()[position])
    }

    class MailItemHolder(itemView: View, private val altIcon: Boolean) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mailItem: MailItem) {
            itemView.run {
                val context = itemView.context
                // The icon choice is fixed for the whole adapter when it is constructed and passed
                // into every holder it creates.
                mail_icon.setImageResource(if (altIcon) R.mipmap.ic_mail_alt else R.mipmap.ic_mail)
                // Read state drives two views together: a read mail is shown checked with its red
                // dot hidden, an unread one unchecked with the dot visible.
                mail_icon.setChecked(mailItem.isRead)
                red_dot.setVisibility(if (mailItem.isRead) View.GONE else View.VISIBLE)
                mail_title.text = mailItem.title
                // Content is treated as HTML and converted to styled text, while the send date is
                // placed into a format string resource.
                mail_content.text = mailItem.content.fromHtml()
                mail_date.text = context.getString(R.string.mail_item_send, mailItem.sendDate)
                setOnClickAction {
                    // The whole mail item is passed to the detail screen as the "mail" extra,
                    // not just its id.
                    Router.navigate("/mail/detail") { withSerializable("mail", mailItem) }
                }
            }
        }
    }

}
