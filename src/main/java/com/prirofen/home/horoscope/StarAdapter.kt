/*
 * Binds each FortuneRecord to an item_star cell with icon, name and date, and shows the ic_seckill
 * mark only on the stored selection.
 */
package com.prirofen.home.horoscope

import app.common.util.MmkvStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velnerio.cwduiua.FortuneRecord
import com.lq.scan.library.R

class StarAdapter : BaseQuickAdapter<FortuneRecord, BaseViewHolder>(R.layout.item_star) {
    override fun convert(holder: BaseViewHolder, item: FortuneRecord) {
        // The !! calls throw if a record has a null icon, name or date.
        holder.setImageResource(R.id.star_icon, item.isId!!)
        holder.setText(R.id.tv_name, item.name!!)
        // For example, a stored value of 4 marks the cell at position 3.
        holder.setText(R.id.tv_data, item.timeJ!!)
        // star_position is stored 1-based
        holder.setVisible(R.id.ic_seckill, holder.adapterPosition == MmkvStore.getInt("star_position") - 1)
    }
}
