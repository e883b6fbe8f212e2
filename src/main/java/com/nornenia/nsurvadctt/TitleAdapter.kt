/*
 * Binds each FileEntity to a row that shows only its name in the title text view; no other field
 * of the record is displayed.
 */
package com.nornenia.nsurvadctt

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.file.dao.FileEntity

class TitleAdapter(context: Context) : BaseQuickAdapter<FileEntity, BaseViewHolder>(R
    .layout.item_title) {
    override fun convert(holder: BaseViewHolder, item: FileEntity) {
        holder.setText(R.id.tv_title_name, item.name)
    }

}
