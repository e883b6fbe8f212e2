/*
 * Shows a centered, cancelable picker with three format rows. Tapping a row stores a format code
 * and swaps the icons so that only that row shows as selected. Tapping the confirm text reads the
 * stored code. Code 1 writes each entry of paths into one app file named after id with a .pdf
 * suffix. Code 3 writes content to a text file. The resulting path goes to exportListener, and the
 * dialog then closes.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.ClickThrottler
import app.common.util.FileUtils
import app.ocr.auth.FileHelper
import app.ocr.auth.TxtWriter.writeTxtToFile
import com.lq.scan.library.R

/**
 * Export dialog
 */
class ExportDialog(private val activity: Activity, private val id: Long?, private val content: String?, private val paths: List<String>? = null) :
    Dialog(activity, R.style.Dialog) {

    /**
     * Export Type: 1-PDF 2-DOC 3-TXT
     */
    private var exportType = 0

    /**
     * Receives the path of the written file. In the PDF case, an empty string means at least one
     * page failed to be added.
     */
    interface ExportListener {
        fun onExport(path: String)
    }

    private var pdfIcon: ImageView? = null
    private var docIcon: ImageView? = null
    private var txtIcon: ImageView? = null

    var exportListener: ExportListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_export)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // The transparent background lets the layout draw its own edges in place of the default
        // dialog frame.
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        initViews()
    }

    /**
     * This must run after setContentView, because every lookup reads the dialog_export layout. The
     * three icons are cached so that each row's handler can reset all of them.
     */
    fun initViews() {
        pdfIcon = findViewById(R.id.iv_selector_1)
        docIcon = findViewById(R.id.iv_selector_2)
        txtIcon = findViewById(R.id.iv_selector_3)

        ClickThrottler.bindClick(findViewById<RelativeLayout>(R.id.rl_pdf), object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    // Only codes 1 and 3 lead to a write on confirm.
                    exportType = 1
                    pdfIcon!!.setBackgroundResource(R.mipmap.icon_selected)
                    docIcon!!.setBackgroundResource(R.mipmap.icon_unselected)
                    txtIcon!!.setBackgroundResource(R.mipmap.icon_unselected)
                }
            },
        )
        ClickThrottler.bindClick(findViewById<RelativeLayout>(R.id.rl_doc), object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    exportType = 2
                    pdfIcon!!.setBackgroundResource(R.mipmap.icon_unselected)
                    docIcon!!.setBackgroundResource(R.mipmap.icon_selected)
                    txtIcon!!.setBackgroundResource(R.mipmap.icon_unselected)
                }
            },
        )
        ClickThrottler.bindClick(findViewById<RelativeLayout>(R.id.rl_txt), object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    exportType = 3
                    pdfIcon!!.setBackgroundResource(R.mipmap.icon_unselected)
                    docIcon!!.setBackgroundResource(R.mipmap.icon_unselected)
                    txtIcon!!.setBackgroundResource(R.mipmap.icon_selected)
                }
            },
        )
        ClickThrottler.bindClick(findViewById<TextView>(R.id.tv_sure), object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    if (exportListener != null) {
                        // exportType stays 0 until a row is tapped, so confirming with no choice
                        // calls no listener and only dismisses.
                        when (exportType) {
                            // the pages one after the other in one PDF; no DOC writer here: DOC exports nothing
                            1 -> {
                                val pdf = FileUtils.getAppFile(activity, "$id.pdf").absolutePath
                                // all stops at the first false, so later paths are not processed
                                // once one compress fails. For example, with three paths where the
                                // second fails, the third is never tried and the listener gets an
                                // empty string.
                                exportListener?.onExport(if (paths!!.all { FileHelper.compressPdf(it, pdf) }) pdf else "")
                            }
                            // The listener gets whatever path writeTxtToFile returns for this id
                            // and content.
                            3 -> exportListener?.onExport(writeTxtToFile(activity, id!!, content))
                        }
                    }

                    // Dismiss runs on every confirm, after any listener call has returned, even
                    // when no listener is set.
                    dismiss()
                }
            },
            )
    }
}
