/*
 * Shows each string as an image by passing it to Glide, which loads it into the row's image view
 * using the item_image layout rather than the preview layout.
 */
package com.nornenia.nsurvadctt

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StringImageAdapter(context: Context) : BaseQuickAdapter<String, BaseViewHolder>(
    R
        .layout.item_image) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val imageView: ImageView = holder.getView<ImageView>(R.id.iv_image)
        Glide.with(context).load(item).into(imageView)
    }

}
