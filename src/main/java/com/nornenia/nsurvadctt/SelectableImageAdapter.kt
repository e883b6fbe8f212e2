/*
 * Shows FileItem pictures, each with a choose indicator, and lets any number be chosen. The
 * isChoose flag on each item is the selection state; the indicator icon shows it, and selectAll or
 * toggle change it.
 */
package com.nornenia.nsurvadctt

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velnerio.cwduiua.FileItem

class SelectableImageAdapter(context: Context) : BaseQuickAdapter<FileItem,
        BaseViewHolder>(
    R.layout.item_selectable_picture) {
    /**
     * Sets every item with no exemptions, unlike CertificateAdapter, and rebinds all rows.
     */
    fun selectAll(isSelect: Boolean) {
        for (i in 0 until data.size) {
            data[i].isChoose = isSelect
        }
        notifyDataSetChanged()
    }

    init {
        addChildClickViewIds(R.id.image_choose_indicator)
    }

    override fun convert(holder: BaseViewHolder, item: FileItem) {
        val imageView: ImageView = holder.getView<ImageView>(R.id.image_item)
        Glide.with(context).load(item.path).into(imageView)
        if (item.isChoose) holder.setImageResource(R.id.image_choose_indicator,
            R.drawable.picture_checkbox_selected)
        else holder.setImageResource(R.id.image_choose_indicator, R.drawable.picture_unchecked)
    }

    /**
     * Flips one item and rebinds only its row, so other selections stay as they are.
     */
    fun toggle(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }
}
