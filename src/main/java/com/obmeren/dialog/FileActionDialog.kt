/*
 * Bottom dialog offering rename, move and delete for a file: it shows a title and an item count
 * and passes the chosen button to the listener as an action code. onCreate applies the bottom
 * style before any view exists. setupViews then wires the buttons and binds the constructor
 * values, and updateInfo can rebind them later. Cancel dismisses the dialog itself, while the
 * three actions leave closing it to the listener.
 */
package com.obmeren.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.file.dao.FileEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lq.scan.library.R

class FileActionDialog(
    mContext: Context? = null, var title: String = "", var size: String = ""//title是文件名称  size是集合
) : BaseDialogFragment() {
    var listener: OnFileActionListener? = null

    interface OnFileActionListener {
        fun onAction(action: Int) //0:重命名  1:移动  2:删除
    }

    override fun setupViews(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_file_action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogStyle)
    }

    fun updateInfo(title: String, size: String) {
        bindTitleAndSize(title, size)
    }

    fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener { onCancelClicked(it) }
        bindTitleAndSize(title, size)
        requireView().findViewById<TextView>(R.id.tv_rename).setOnClickListener { onRenameClicked(it) }
        requireView().findViewById<TextView>(R.id.tv_move).setOnClickListener { onMoveClicked(it) }
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener { onDeleteClicked(it) }
    }

    /**
     * Does nothing while no view exists, so calls made before the view is created or after it is
     * destroyed are ignored. size must be a JSON array of FileEntity, and only its length is
     * shown: "[{},{}]" shows "2项". An empty string makes Gson return null, which leaves the count
     * untouched, while malformed JSON throws.
     */
    fun bindTitleAndSize(title: String, size: String) {
        val tv: TextView? = view?.findViewById(R.id.tv_title)
        if (tv != null) {
            tv.setText(title)
            val type = object : TypeToken<List<FileEntity?>?>() {}.type
            val list: List<FileEntity>? = Gson().fromJson(size, type)
            if (list != null) {
                requireView().findViewById<TextView>(R.id.tv_size).setText("" + list.size + "项")
            }
        }
    }

    fun onCancelClicked(view: View) {
        dismiss()
    }

    /**
     * Unlike cancel, the action buttons do not dismiss, and with no listener set a tap does
     * nothing.
     */
    fun onRenameClicked(view: View) {
        listener?.onAction(0)
    }

    //移动
    fun onMoveClicked(view: View) {
        listener?.onAction(1)
    }

    fun onDeleteClicked(view: View) {
        listener?.onAction(2)
    }
}
