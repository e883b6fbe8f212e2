/*
 * Bottom dialog that switches between a PDF tab and a photo tab, offers save locally, save to the
 * album or more, and allows renaming the title. The tabs toggle which save button is visible and
 * which tab is highlighted, while the save buttons send a code to the listener and dismiss. The
 * title survives recreation through onSaveInstanceState and onCreate. A confirmed rename updates
 * the title and reports code 3 with the new text.
 */
package com.obmeren.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ui.dialog.RenameInputDialog
import com.lq.scan.library.R
import com.baidu.ocr.ui.R as OcrR

class SaveOptionDialog(
    mContext: Context? = null, var title: String = ""
) : BaseDialogFragment() {
    var listener: OnSaveOptionListener? = null

    interface OnSaveOptionListener {
        fun onResult(option: Int, title: String) //0:保存本地 1：保存到图库 2：更多
    }

    override fun setupViews(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogStyle)
        // On first creation the bundle is null and the passed title stays. When the fragment is
        // recreated, the constructor default is empty, so the saved title is restored here.
        title = savedInstanceState?.getString("title") ?: title
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_save_option
    }

    /**
     * No tab is selected here, so which save button shows at first is whatever the layout
     * declares.
     */
    fun initViews() {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClicked(it) }
        requireView().findViewById<TextView>(R.id.tv_title).setText(title)
        requireView().findViewById<TextView>(R.id.tv_pdf).setOnClickListener { onPdfClicked(it) }
        requireView().findViewById<TextView>(R.id.tv_photo).setOnClickListener { onPhotoClicked(it) }
        requireView().findViewById<TextView>(R.id.tv_save_ben).setOnClickListener { onSaveBenClicked(it) }
        requireView().findViewById<TextView>(R.id.tv_save_album).setOnClickListener { onSaveAlbumClicked(it) }
        requireView().findViewById<TextView>(R.id.tv_more).setOnClickListener { onMoreClicked(it) }
        requireView().findViewById<TextView>(R.id.tv_title).setOnClickListener { onTitleClicked(it) }
    }

    fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * PDF mode shows only the local save button and moves the highlight to the PDF tab.
     * onPhotoClicked is its mirror, for the album button and the photo tab.
     */
    fun onPdfClicked(view: View) {
        requireView().findViewById<TextView>(R.id.tv_save_ben).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tv_save_album).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv_pdf).setBackgroundResource(OcrR.drawable.shape_fff_8)
        requireView().findViewById<TextView>(R.id.tv_photo).setBackgroundColor(resources.getColor(R.color.transparent))
    }

    fun onPhotoClicked(view: View) {
        requireView().findViewById<TextView>(R.id.tv_save_album).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tv_save_ben).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv_photo).setBackgroundResource(OcrR.drawable.shape_fff_8)
        requireView().findViewById<TextView>(R.id.tv_pdf).setBackgroundColor(resources.getColor(R.color.transparent))
    }

    /**
     * Codes 0 to 2 always send an empty title, and only the rename path carries text.
     */
    fun onSaveBenClicked(view: View) {
        listener?.onResult(0, "")
        dismiss()
    }

    fun onSaveAlbumClicked(view: View) {
        listener?.onResult(1, "")
        dismiss()
    }

    fun onMoreClicked(view: View) {
        listener?.onResult(2, "")
        dismiss()
    }

    /**
     * The rename dialog is seeded with the current title. On confirm nothing changes unless a
     * listener is set. In that case the label and the title field are updated first and then code
     * 3 is sent, without dismissing this dialog.
     */
    fun onTitleClicked(view: View) {
        val dialog = RenameInputDialog(requireActivity(), "重命名", "重命名", title)
        dialog.setConfirmListener(object : RenameInputDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                listener?.let {
                    requireView().findViewById<TextView>(R.id.tv_title).setText(content)
                    title = content
                    it.onResult(3, content)
                }
            }
        })
        dialog.show()
    }
}
