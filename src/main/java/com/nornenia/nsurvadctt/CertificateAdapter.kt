/*
 * Binds FileEntity records as certificate rows in two forms. Ready records show a progress view
 * and a child count decoded from the JSON in mimeType. Other records show a thumbnail, image
 * count, date, type label and checkbox decoded from the JSON in title. Selection state lives in
 * each record's isLocal flag, which selectAll and toggle change, and clicks on the checkbox and
 * detail views go to the child-click listener.
 */
package com.nornenia.nsurvadctt

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import app.common.util.FileTimeFormat
import app.file.dao.FileEntity

class CertificateAdapter(context: Context) : BaseQuickAdapter<FileEntity, BaseViewHolder>(R
    .layout.item_certificate) {
    init {
        addChildClickViewIds(R.id.image_certificate_choose)
        addChildClickViewIds(R.id.tv_detail)
    }

    override fun convert(holder: BaseViewHolder, item: FileEntity) {
        // Ready rows hide the normal layout. The count is the size of the JSON list in mimeType: a
        // three-element array shows "3项", and a null or empty string shows "0项".
        if (item.ready)
        {
            holder.setVisible(R.id.img_progress, true)
            holder.setGone(R.id.layout_certi_item, true)
            holder.setText(R.id.tv_type, item.name)
            val type = FileEntityListToken().type
            val gson = Gson()
            if (!item.mimeType.isNullOrEmpty()) {
                val obj = gson.fromJson<List<FileEntity>>(item.mimeType, type)
                holder.setText(R.id.tv_children_num, obj.size.toString() + "项")
            } else {
                holder.setText(R.id.tv_children_num, "0" + "项")
            }
        } else {
            // A non-ready record with no title JSON returns before any view is set, so a recycled
            // row keeps what it showed last.
            if (item.title.isNullOrEmpty()) return
            holder.setGone(R.id.img_progress, true)
            holder.setVisible(R.id.layout_certi_item, true)

            val t = StringListToken().type
            val gson = Gson()
            // Malformed JSON makes Gson throw here. An empty array loads no thumbnail and shows a
            // count of 0.
            val obj = gson.fromJson<List<String>>(item.title!!, t)

            val imageView: ImageView = holder.getView<ImageView>(R.id.iv_image)
            if (obj.size > 0) Glide.with(context).load(obj[0]).into(imageView)
            holder.setText(R.id.tv_certificate_name, item.name)
            holder.setText(R.id.tv_image_count, obj.size.toString())
            holder.setText(R.id.tv_date, FileTimeFormat.formatMillis(item.parentId))
            holder.setText(R.id.tv_location, getType(item.type))

            if (item.isLocal) holder.setImageResource(R.id.image_certificate_choose,
                R.drawable.picture_checkbox_selected)
            else holder.setImageResource(R.id.image_certificate_choose, R.drawable.picture_certificate_unchecked)
        }
    }

    /**
     * Maps a type code to its label. Codes 1 to 11 each have their own label, and any other value,
     * such as 0 or 12, gets the default label.
     */
    private fun getType(t: Int): String {
        when (t) {
            1 -> {
                return "证件扫描"
            }
            2 -> {
                return "文字识别"
            }
            3 -> {
                return "红酒识别"
            }
            4 -> {
                return "添加水印"
            }
            5 -> {
                return "格式转换"
            }
            6 -> {
                return "拍照翻译"
            }
            7 -> {
                return "营业执照核验"
            }
            8 -> {
                return "地标识别"
            }
            9 -> {
                return "车型识别"
            }
            10 -> {
                return "印章识别"
            }
            11 -> {
                return "试卷分析"
            }
            else -> {
                return "文件扫描"
            }
        }
    }

    fun selectAll(select: Boolean) {
        for (i in data.indices) {
            //isReady 的条目不受全选控制
            if (!data[i].ready) {
                data[i].isLocal = select
            }

        }
        notifyDataSetChanged()
    }


    fun toggle(position: Int) {
        data[position].isLocal = !data[position].isLocal
        notifyItemChanged(position)
    }
}
