/*
 * Builds the update dialog from dialog_update. It shows the version and its notes, and confirming
 * opens downloadUrl with an ACTION_VIEW intent; a forced update blocks every way of dismissing it.
 */
package app.widget.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.settings.click
import app.ui.dialog.BaseDialog
import com.lq.scan.library.R

/**
 * 版本更新弹窗：新版本号、更新说明，“立即更新”打开下载地址；mustUpdate 为 "1" 时强制更新，不能取消
 */
class UpdateDialog(
    val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: String
) : BaseDialog(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_update

    override fun initViews() {
        // Only the exact string "1" forces the update; any other value, such as "true", leaves the
        // dialog optional.
        val force = mustUpdate == "1"
        setCancelable(!force)
        // e.g. versionId "2.1.0" shows 发现新版本 V2.1.0.
        findViewById<TextView>(R.id.tv_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        findViewById<TextView>(R.id.tv_sure).click {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // A forced dialog stays open after the download page opens, so returning to the app
            // shows it again.
            if (!force) dismiss()
        }
        // Hidden cancel plus setCancelable(false) leave no way to close a forced dialog.
        findViewById<TextView>(R.id.tv_cancel).visibility = if (force) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_cancel).click { dismiss() }
    }
}
