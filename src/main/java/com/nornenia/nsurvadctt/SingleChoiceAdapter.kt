/*
 * Shows FileItem pictures with a choose indicator driven by each item's isChoose flag. toggle
 * flips one item on its own, while toggleSingle clears every item first.
 */
package com.nornenia.nsurvadctt

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velnerio.cwduiua.FileItem

class SingleChoiceAdapter(context: Context) : BaseQuickAdapter<FileItem,
        BaseViewHolder>(
    R.layout.item_single_choice) {
    init {
        addChildClickViewIds(R.id.image_choose_indicator)
    }

    fun toggle(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: FileItem) {
        val imageView: ImageView = holder.getView<ImageView>(R.id.image_item)
        Glide.with(context).load(item.path).into(imageView)
        if (item.isChoose) holder.setImageResource(R.id.image_choose_indicator,
            R.drawable.picture_checkbox_selected)
        else holder.setImageResource(R.id.image_choose_indicator, R.drawable.picture_unchecked)
    }

    /**
     * The target is cleared with the rest and then flipped, so it always ends up chosen. With
     * flags [true,false], toggleSingle(0) gives [true,false] and toggleSingle(1) gives
     * [false,true]. Every row is rebound because the cleared items may be anywhere.
     */
    fun toggleSingle(position: Int) {
        for (i in 0 until data.size) {
            data[i].isChoose = false
        }
        data[position].isChoose = !data[position].isChoose
        notifyDataSetChanged()
    }
}
