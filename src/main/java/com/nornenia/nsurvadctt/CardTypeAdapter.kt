/*
 * Shows a list of card-type choices, each with a label, a type-specific icon and a selection mark,
 * and keeps at most one choice marked through selectSingle. Taps on the icon are reported to the
 * adapter's child-click listener because the icon view is registered at construction.
 */
package com.nornenia.nsurvadctt

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velnerio.cwduiua.TypeSelection

class CardTypeAdapter(context: Context) : BaseQuickAdapter<TypeSelection, BaseViewHolder>(R
    .layout.item_card_type) {
    init {
        addChildClickViewIds(R.id.iv_card_icon)
    }

    /**
     * Clears every flag before setting the one at position, so exactly one item ends up chosen:
     * flags [true,false,false] with selectSingle(2) become [false,false,true]. A position outside
     * data throws, and all rows are rebound because the old mark may be on any of them.
     */
    fun selectSingle(position: Int) {
        for (i in data.indices) {

            if (data[i].isChoose) data[i].isChoose = false

        }
        data[position].isChoose = true
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: TypeSelection) {
        holder.setText(R.id.tv_card_type, item.type)
        if (item.isChoose) {
            holder.setVisible(R.id.iv_select, true)
        } else {
            holder.setGone(R.id.iv_select, true)
        }

        // Labels must match exactly. Any other type string leaves the icon untouched, so a
        // recycled row keeps its previous icon.
        when (item.type) {
            "身份证" -> {
                holder.setImageResource(R.id.iv_card_icon, R.drawable.ic_type_idcard)
            }
            "银行卡" -> {
                holder.setImageResource(R.id.iv_card_icon, R.drawable.ic_type_bankcard)
            }
            "行驶证" -> {
                holder.setImageResource(R.id.iv_card_icon, R.drawable.ic_type_delivercard)
            }
            "驾驶证" -> {
                holder.setImageResource(R.id.iv_card_icon, R.drawable.ic_type_licensecard)
            }
            "卡证" -> {
                holder.setImageResource(R.id.iv_card_icon, R.drawable.ic_type_card)
            }
            "卡证(双拼)" -> {
                holder.setImageResource(R.id.iv_card_icon, R.drawable.ic_type_cards)
            }
            "护照" -> {
                holder.setImageResource(R.id.iv_card_icon, R.drawable.ic_passportcard)
            }
            "户口本" -> {
                holder.setImageResource(R.id.iv_card_icon, R.drawable.ic_type_hukouben)
            }
            "户口本(双拼)" -> {
                holder.setImageResource(R.id.iv_card_icon, R.drawable.ic_type_hukouben_double)
            }

        }
    }
}
