/*
 * Binds each FileItem to a row with a Glide thumbnail, the name and format from the item, and a
 * date taken from the file's last-modified time on disk.
 */
package com.nornenia.nsurvadctt

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velnerio.cwduiua.FileItem
import app.common.util.FileTimeFormat
import java.io.File

class FileInfoAdapter(context: Context) : BaseQuickAdapter<FileItem,
        BaseViewHolder>(
    R.layout.item_file_info) {
    override fun convert(holder: BaseViewHolder, item: FileItem) {
        val imageView: ImageView = holder.getView<ImageView>(R.id.image_item)
        Glide.with(context).load(item.path).into(imageView)
        holder.setText(R.id.tv_doc_name, item.name)
        holder.setText(R.id.tv_doc_type, item.format)
        // The date is read from the file on every bind, not stored in the item.
        holder.setText(R.id.tv_date, FileTimeFormat.formatLastModified(File(item.path)))
    }

}
