/*
 * Lets the user pick images from the device media store, copies the chosen ones into app storage
 * and hands them back to the calling screen. readArguments reads intent extras that set the
 * selection mode and the limit, loads photos through checkPermisssion, and wires the item and
 * next-step clicks. selectedCount is kept in step with each toggle and is the target that
 * compressSelected and postProgress measure against. compressSelected copies each chosen file,
 * then returnResult packs the copied paths into a Photo extra with result code 701 and finishes.
 */
package com.prirofen.acwt.camera2

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ClickThrottler
import app.common.util.FileTimeFormat
import app.common.util.ToastUtils
import app.common.util.FileUtils
import app.settings.adjustViewGroup
import app.settings.checkPermisssion
import app.settings.copyFile
import app.settings.runIfActivityNonNull
import app.settings.storagePermissions
import com.nornenia.nsurvadctt.SingleChoiceAdapter
import com.obmeren.dialog.ScanProgressDialog
import com.prirofen.acwt.base.BaseActivity
import com.velnerio.cwduiua.FileItem
import com.lq.scan.library.R
import com.app.photo.Photo
import java.io.File
import java.util.Locale

class PhotoSelectActivity : BaseActivity() {
    private var selectorNumber = 0
    private var progressDialog: ScanProgressDialog? = null
    private var cardType: String? = null    //证件类型
    internal var isSubmitting = false
    private var isAgain = 0                 //再次转化

    /**
     * Count of chosen items, changed on each toggle; the copy loop returns as soon as savedPaths
     * reaches it, and the progress dialog uses it as the total.
     */
    internal var selectedCount = 0
    var contentType = 0

    private val photos = mutableListOf<FileItem>()
    /**
     * Built on first access through the adapter getter, so the list adapter is created only when
     * readArguments first touches it.
     */
    private val adapterLazy = lazy { SingleChoiceAdapter(this@PhotoSelectActivity) }
    private var savedPaths: MutableList<String> = ArrayList()//保存完成的路径
    private var maxSelect : Int = 20//证件可选张数

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_selection_activity
    }

    override fun readArguments(bundle: Bundle?) {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val newIntent = intent
        if(newIntent != null) {
            contentType = newIntent.getIntExtra("contentType", 0)
            selectorNumber = newIntent.getIntExtra("isSelectorqNumber", 0)
            isAgain = newIntent.getIntExtra("isagin", 0)
            val type = newIntent.getStringExtra("cardType")
            if(type != null){
                cardType = type
                // Card types listed with 2 cap the selection at two images, the others at twenty;
                // an unknown type keeps the default of 20.
                when (type) {
                    "身份证" -> maxSelect = 2
                    "户口本" -> maxSelect = 20
                    "驾驶证" -> maxSelect = 20
                    "行驶证" -> maxSelect = 20
                    "银行卡" -> maxSelect = 20
                    "户口本(双拼)" -> maxSelect = 2
                    "卡证" -> maxSelect = 20
                    "卡证(双拼)" -> maxSelect = 2
                    "护照" -> maxSelect = 20
                    else -> {}
                }
            }
            // A non-zero isagin extra overrides the card-type limit with the isSelectorqNumber
            // extra, which falls back to 0 when absent.
            if (isAgain != 0){
                maxSelect = selectorNumber
            }

        }
        //广告
        adjustViewGroup(findViewById(R.id.ly_top_title))

        // Photo loading runs inside the checkPermisssion callback with the storage permission
        // list, so the list stays empty until that callback runs.
        checkPermisssion(*storagePermissions, type = 0){
            loadPhotos(this)
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.image_choose_indicator) {
                when (contentType) {
                    // These modes allow one image: toggleSingle switches the choice and the count
                    // is pinned to 1 instead of counted.
                    3, 4, 5, 6, 7, 8 -> {
                        adapter.toggleSingle(position)
                        selectedCount = 1
                    }
                    else -> {
                        // Checked before toggling: with maxSelect 2 and two chosen, tapping a
                        // third unchosen image only shows the limit toast, while tapping a chosen
                        // one still deselects it.
                        if(selectedCount == maxSelect && !photos[position].isChoose && this.contentType != 4){
                            ToastUtils.showShort("最多支持选择" + maxSelect + "张")
                        }else {
                            adapter.toggle(position)
                            // Read after toggle, so isChoose already holds the new state and the
                            // count moves in the matching direction.
                            if (photos[position].isChoose)
                                selectedCount++
                            else
                                selectedCount--
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片" + selectedCount + "张"
            }
        }

        ClickThrottler.bindClick(findViewById(R.id.tv_next_step), object : ClickThrottler.ThrottledClickListener {
            override fun onTriggered() {
                // Copying starts only with at least one image chosen and while isSubmitting is
                // false.
                if(selectedCount > 0) {
                    if(!isSubmitting)
                        compressWithPermission()
                }else{
                    ToastUtils.showShort("请选择图片")
                }
            }
        })

        adjustViewGroup(findViewById(R.id.fl_container))
    }

    /**
     * 读取媒体库中的图片并显示到列表
     */
    fun loadPhotos(context: Context) {
        // Cleared first so a reload does not duplicate entries.
        photos.clear()
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver: ContentResolver = context.contentResolver
        val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
        if (cursor == null || cursor.count <= 0) {
            try {
                if (Build.VERSION.SDK.toInt() < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        while (cursor!!.moveToNext()) {
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // The extension is the text after the last dot, lowercased, so /a/b.JPG gives jpg and
            // passes the filter below.
            val extStart = path.lastIndexOf(".")
            val ext = path.substring(extStart + 1, path.length)
            val str = ext.lowercase(Locale.getDefault())
            // Only the four listed extensions whose file still exists on disk are kept; other rows
            // are skipped.
            if ((str == "jpg" || str == "png" || str == "jpeg" || str == "bmp") && File(path).exists()) {
                val fileItem = FileItem()
                fileItem.path = path
                photos.add(fileItem)
            }
        }
        try {
            cursor.close()
        } catch (e: Exception) {
        }
        // The adapter is attached and given the list only after the whole scan finishes.
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = adapter
        adapter.setNewData(photos)
    }

    internal fun compressWithPermission() {
        runIfActivityNonNull {
            compressSelected()
        }
    }


    @SuppressLint("SuspiciousIndentation")
    internal fun compressSelected() {
        // A fresh list per run so a repeated submit does not carry over paths from an earlier
        // attempt.
        savedPaths = ArrayList()
        if (progressDialog == null)
            progressDialog = ScanProgressDialog(this)
        progressDialog!!.commitSafely(supportFragmentManager)
        postProgress(0)
        var index = 0
        for (i in photos.indices) {
            if (photos[i].isChoose) {
                val path = photos[i].path
                if (!path.isNullOrEmpty()) {
                    val realFile = File(path)
                    if (!realFile.exists()) continue

                        // The copy is named from the current millis plus the list index, so two
                        // images copied in the same millisecond still get distinct names.
                        val imageFile = FileUtils.getAppFile(this, (System.currentTimeMillis()).toString() + "_" + i + ".jpg")
                        copyFile(path, imageFile.absolutePath)
                    savedPaths.add(imageFile.absolutePath)
                    index++
                    postProgress(index)
                    // Once every counted image is saved, the dialog closes and the result is
                    // returned straight away.
                    if (savedPaths.size == selectedCount) {
                        progressDialog?.dismiss()
                        returnResult()
                    }
                }
            }
        }
        // A picture chosen but deleted since the list was loaded is left out
        if (savedPaths.size < selectedCount) {
            progressDialog?.dismiss()
            // With nothing copied the user is told to choose images and the screen stays open; a
            // partial set is still returned.
            if (savedPaths.isEmpty()) ToastUtils.showShort("请选择图片") else returnResult()
        }
    }

    fun returnResult() {
        // Maps contentType 0 to 10 to a task label; any other value gives an empty name.
        val typeName = when (contentType) {
            0 -> "文件扫描"
            1 -> "证件扫描"
            2 -> "文字识别"
            3 -> "红酒识别"
            4 -> "添加水印"
            5 -> "格式转换"
            6 -> "拍照翻译"
            7 -> "营业执照核验"
            8 -> "地标识别"
            9 -> "车型识别"
            10 -> "印章识别"
            else -> ""
        }
        val currentTimeMillis = System.currentTimeMillis()
        // The display title is the label followed by the formatted creation time; a missing
        // cardType becomes an empty string.
        val photo = Photo(savedPaths, typeName, typeName + FileTimeFormat.formatMillis(currentTimeMillis), cardType ?: "", 0, currentTimeMillis)
        val intent = Intent().apply {
            putExtra("photos", photo)
        }
        // The caller receives result code 701 with the Photo under the photos extra.
        setResult(701, intent)
        finish()
    }

    fun postProgress(index: Int) {
        // Runs on the UI thread and does nothing if the dialog was never created or is not
        // showing, so early calls are dropped.
        runOnUiThread {
            val progressDialog = progressDialog ?: return@runOnUiThread
            val dialog = progressDialog.dialog ?: return@runOnUiThread
            if(dialog.isShowing)
                progressDialog.updateProgress(index, selectedCount)
        }
    }

    override fun initData() {
    }

    private val adapter: SingleChoiceAdapter
        get() = adapterLazy.value

}
