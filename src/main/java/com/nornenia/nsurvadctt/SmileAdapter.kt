/*
 * Lists SmileBean entries as numbered questions, each showing its content text.
 */
package com.nornenia.nsurvadctt

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velnerio.cwduiua.SmileBean

class SmileAdapter protected constructor() : BaseQuickAdapter<SmileBean, BaseViewHolder>(0) {
    override fun convert(holder: BaseViewHolder, item: SmileBean) {
        // The number is the adapter position plus one, so position 0 shows "1、".
        holder.setText(R.id.tv_qus_num, (holder.adapterPosition + 1).toString() + "、")
        holder.setText(R.id.tv_qus_content, item.content)
    }
}
