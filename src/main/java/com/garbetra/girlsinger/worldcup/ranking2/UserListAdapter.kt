/*
 * Binds a list of WebBoard entries to list rows, reusing inflated rows by keeping a view holder in
 * each row's tag. Each row shows a masked user id, a formatted access date and the entry content.
 * The nickname is cleared, and the button gets the row position as its tag. The adapter reads the
 * same list it was given, so refresh must be called after that list changes.
 */
package com.garbetra.girlsinger.worldcup.ranking2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.model.WebBoard
import com.garbetra.girlsinger.worldcup.util.DateFormatter
import java.util.Date

class UserListAdapter(private val mContext: Context, private val mItemList: ArrayList<WebBoard>) :
    ArrayAdapter<WebBoard>(mContext, 0, mItemList) {

    /**
     * Holds the holder of the row bound most recently; getView replaces it on every call, so no
     * state carries over between rows.
     */
    private var holder: ViewHolder? = null

    class ViewHolder {
        var userIdView: TextView? = null
        var accessDateView: TextView? = null
        var contentView: TextView? = null

        var nickNameView: TextView? = null
        var kakaoButton: Button? = null
    }

    /**
     * Copies the entry's access time into a new Date and formats it with DateFormatter.
     */
    private fun formatAccessDate(position: Int): String {
        val date = Date(mItemList[position].accessDate.time)

        return DateFormatter.formatDateTime(date)
    }

    fun refresh() {

        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var rowView = convertView

        // A new row looks up its child views once and keeps them in its tag; a recycled row reads
        // them back from its tag instead.
        if (null == rowView) {

            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            rowView = inflater.inflate(R.layout.user_item, parent, false)

            holder = ViewHolder()
            holder?.apply {

                nickNameView = rowView!!.findViewById<View>(R.id.board_nick_name) as TextView

                userIdView = rowView!!.findViewById<View>(R.id.board_user_id) as TextView
                accessDateView = rowView!!.findViewById<View>(R.id.board_access_date) as TextView
                contentView = rowView!!.findViewById<View>(R.id.board_content) as TextView

                kakaoButton = rowView!!.findViewById<View>(R.id.board_kakao_id_button) as Button
            }

            rowView.tag = holder
        } else {
            holder = rowView.tag as ViewHolder
        }

        // The nickname is always blank, whatever the entry holds.
        holder?.nickNameView!!.text = ""
        // Keeps at most the first four characters: "abcdef" gives "(abcd****)" and "ab" gives
        // "(ab****)".
        val userId: String =
            if (mItemList[position].userId.length >= 4) "(" + mItemList[position].userId.substring(0, 4)
            else "(" + mItemList[position].userId
        holder?.userIdView!!.text = userId + "****)"
        holder?.accessDateView!!.text = formatAccessDate(position)
        holder?.contentView!!.text = mItemList[position].content

        // Stores the row position on the button so the matching entry can be found from the button
        // later.
        holder?.kakaoButton!!.tag = position

        return rowView!!
    }

    companion object {

        private val TAG = UserListAdapter::class.java.name
    }
}
