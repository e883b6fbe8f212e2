/*
 * Shows a photo set passed in the intent (title, first page, page count) and lets the user rename
 * it, pick a destination folder, copy its pages to the system gallery, share it, or save it as a
 * FileEntity record. The folder dialog fills saveMode, the index fields and the entity lists.
 * doSave then either inserts a new entity or adds the new entity to a parent's mimeType JSON and
 * updates that parent through the view model. Page paths are stored as a JSON string array in the
 * entity's title. Save results come back through the view model's message and fileId LiveData,
 * which dismiss the progress dialog and then open PhotoDetailActivity or just finish.
 */
package com.prirofen.home.convert

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.prirofen.acwt.base.BaseMvvmActivity
import com.lq.scan.library.R
import com.obmeren.dialog.FolderSaveDialog
import com.obmeren.dialog.ScanProgressDialog
import com.app.photo.Photo
import com.camera.app.ImageRecognitionViewModel
import app.common.util.ClickThrottler
import app.common.util.MmkvStore
import app.common.util.StorageUtils
import app.common.util.ToastUtils
import app.file.dao.FileEntity
import app.settings.adjustViewGroup
import app.settings.checkPermisssion
import app.settings.copyFile
import app.settings.ensureStorageAccess
import app.settings.runIfActivityNonNull
import app.settings.storagePermissions
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.RenameInputDialog
import com.solmevio.home.document.SaveFolderEntriesToken
import com.solmevio.home.document.SaveToAlbumOnGranted
import com.solmevio.home.document.ShareDocumentImagesAction
import com.solmevio.home.document.SaveSubfolderEntriesToken
import com.solmevio.home.document.ShareDocumentPdfAction
import com.solmevio.home.document.SaveToAlbumOnResult
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.lang.reflect.Type

class DocumentEditActivity : BaseMvvmActivity<ImageRecognitionViewModel>() {

    // UI
    private var fileBottomDialog: FolderSaveDialog? = null

    // 数据与状态
    internal var saveMode = 0
    /**
     * Comes from the "photos" extra. The save and album code dereference it and its paths with !!,
     * so they need the intent to have supplied both.
     */
    internal var photo: Photo? = null
    internal var isSubmitted = false
    private var cardType: String? = null
    /**
     * In saveMode 2 this indexes childList. It is set only by the folder dialog callback.
     */
    internal var groupIndex = 0
    /**
     * Indexes groupList in saveMode 1 and 2, naming the top-level entry whose mimeType gets
     * rewritten.
     */
    internal var childIndex = 0
    internal var progressDialog: ScanProgressDialog? = null

    internal var groupDatas: List<FileEntity>? = null
    /**
     * Starts as the dialog's saveId and is replaced by the inserted row id in onSaveIdInsert. It
     * is sent to PhotoDetailActivity as "id".
     */
    internal var savedId = 0
    /**
     * Copied into each saved entity's type. When it is 5, a finished save closes this screen
     * without opening the detail screen.
     */
    private var contentType = 0

    /**
     * Top-level entries from the folder dialog. While it is empty, doSave always creates a new
     * document, whatever saveMode says.
     */
    internal var groupList: MutableList<FileEntity> = mutableListOf()
    /**
     * Holds only the ready entries decoded from the chosen folder's mimeType, rebuilt when a
     * saveMode 2 destination is picked.
     */
    internal var childList: MutableList<FileEntity> = mutableListOf()
    internal var groupTwoChildList: MutableList<FileEntity>? = mutableListOf()

    private var exitDialog: ConfirmDialog? = null
    private var renameDialog: RenameInputDialog? = null
    /**
     * Set by doSave. Both result handlers navigate and finish only after it is true.
     */
    private var pendingFinish = false

    // 在主线程更新进度对话框
    internal fun updateProgressOnUi(progress: Int) {
        runOnUiThread {
            if (progressDialog != null && progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing) {
                progressDialog!!.updateProgress(progress, photo!!.paths!!.size)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_document_edit
    }

    override fun createViewModel(): ImageRecognitionViewModel {
        return getViewModel(ImageRecognitionViewModel::class)
    }

    @Suppress("DEPRECATION")
    override fun readArguments(savedInstanceState: Bundle?) {
        adjustViewGroup(findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.icon_back_black)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { showExitDialog() }

        // 获取传递过来的数据
        if (intent != null) {
            photo = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType")
            if (photo != null) {
                findViewById<TextView>(R.id.tv_title).text = photo!!.title
                Glide.with(this)
                    .load(photo!!.paths!![0])
                    .into(findViewById<ImageView>(R.id.iv_photo))
                findViewById<TextView>(R.id.tv_photo_number).text = photo!!.paths!!.size.toString()
            }
        }
        findViewById<TextView>(R.id.tv_title).setOnClickListener { onTitleClick(it) }
        findViewById<TextView>(R.id.tv_save_index).setOnClickListener { onSaveIndexClick(it) }
        // Saving to the album first checks storage permissions with request code 1001.
        // SaveToAlbumOnGranted runs on a grant, and onActivityResult handles returns for the same
        // code.
        ClickThrottler
            .bindClick(findViewById<TextView>(R.id.tv_save_album), object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    checkPermisssion(
                        *storagePermissions,
                        type = 0,
                        requestCode = 1001,
                        onGranted = SaveToAlbumOnGranted(this@DocumentEditActivity)
                    )
                }
            })
        ClickThrottler
            .bindClick(findViewById<TextView>(R.id.tv_share_photo), object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    runIfActivityNonNull(ShareDocumentImagesAction(this@DocumentEditActivity))
                }
            }) // 分享图片
        ClickThrottler
            .bindClick(findViewById<TextView>(R.id.tv_share_pdf), object : ClickThrottler.ThrottledClickListener {
                override fun onTriggered() {
                    runIfActivityNonNull(ShareDocumentPdfAction(this@DocumentEditActivity))
                }
            }) // 分享PDF
        ClickThrottler
            .bindClick(findViewById<TextView>(R.id.tv_complate), object : ClickThrottler.ThrottledClickListener {
                @SuppressLint("SuspiciousIndentation")
                override fun onTriggered() {
                    if (!isSubmitted) {
                        // Reached only while isSubmitted is false.
                        saveDocument()
                    }
                }
            }) // 完成按钮
    }

    override fun initData() {
    }


    override fun observeViewModel() {

    }

    /**
     * Copies each page into a folder named after the app under StorageUtils' storage dir. It then
     * inserts a MediaStore row, writes the file's bytes to it and sends a media scan broadcast for
     * the copy.
     */
    internal fun saveToAlbum() {
        if (photo != null) {
            val destDir: String = StorageUtils.getStorageDir().path +
                    "/" +
                    resources.getString(
                        com.umeng.umzid.R.string.app_name)

            // Progress 0 is reported first, then count is raised before each copy. With 4 pages
            // the second copy is named "<millis>_2.png" and shows 2/4.
            var count = 0
            updateProgressOnUi(count)
            for (path in photo!!.paths!!) {
                count++
                updateProgressOnUi(count)
                // The folder is checked on every iteration, so it is recreated if removed
                // mid-loop.
                val destDirFile: File = File(destDir)
                if (!destDirFile.exists()) {
                    destDirFile.mkdirs()
                }

                val file: File =
                    File(destDir, System.currentTimeMillis().toString() + "_" + count + ".png")
                // 拷贝文件
                copyFile(path, file.absolutePath)

                // 插入到系统相册数据库
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                val uri: Uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                contentResolver.openOutputStream(uri)!!.use { it.write(file.readBytes()) }

                val scanFileIntent: Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.absolutePath))

                // 发送广播
                sendBroadcast(scanFileIntent)
            }

            ToastUtils.showShort("保存成功")
        }
    }

    /**
     * Code 1001 matches the album permission request. Once ensureStorageAccess passes,
     * SaveToAlbumOnResult repeats the album save.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            ensureStorageAccess {
                runIfActivityNonNull(SaveToAlbumOnResult(this@DocumentEditActivity))
            }
        }
    }

    /**
     * The back key goes through the same discard confirmation as the back icon.
     */
    override fun onBackPressed() {
        showExitDialog() // 调用退出确认对话框
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    internal fun saveDocument() {
        runIfActivityNonNull { doSave() }
    }

    /**
     * Shows the reused progress dialog and dispatches on saveMode. Mode 0, or an empty groupList,
     * inserts a new top-level document. Modes 1 and 2 add an entity inside an existing folder and
     * update its parent.
     */
    internal fun doSave() {
        // Set before the request so the result handlers know to leave the screen.
        pendingFinish = true
        if (progressDialog == null) {
            progressDialog = ScanProgressDialog(this)
        }
        progressDialog!!.showDialog(supportFragmentManager)
        updateProgressOnUi(0)
        if (groupList.size > 0) {
            if (saveMode == 0) {
                saveNewDocument()
            } else if (saveMode == 1) {
                // Mode 1 entity: size 1 and photo.level 1 mark the first nesting level. It is
                // added to both child lists, and the parent groupList[childIndex] stores the JSON
                // of groupTwoChildList, or of childList when that is null.
                val saveItem = FileEntity()
                saveItem.ready = false
                saveItem.name = photo!!.title
                // The timestamp used as parentId is also copied to photo.createTime, so the photo
                // passed to the detail screen carries the same value.
                saveItem.parentId = System.currentTimeMillis()
                photo!!.createTime = saveItem.parentId!!
                saveItem.size = 1
                photo!!.level = 1
                saveItem.type = contentType
                saveItem.url = cardType ?: ""
                // Paths are copied one at a time so progress runs 1..N, for example 1 to 5 for
                // five pages.
                val paths: MutableList<String> = ArrayList()
                for (i in photo!!.paths!!.indices) {
                    paths.add(photo!!.paths!![i])
                    updateProgressOnUi(i + 1)
                }
                val gson = Gson()
                val photoJson = gson.toJson(paths)
                saveItem.title = photoJson
                childList.add(saveItem)
                groupTwoChildList?.add(saveItem)
                groupList[childIndex].mimeType = gson.toJson(groupTwoChildList ?: childList)
                updateItem(groupList[childIndex])
            } else if (saveMode == 2) {
                // Mode 2 entity: size 2 and photo.level 2. It goes into the nested list stored in
                // childList[groupIndex].mimeType, which is decoded when present and starts empty
                // otherwise.
                val saveItem = FileEntity()
                saveItem.ready = false
                saveItem.name = photo!!.title
                saveItem.parentId = System.currentTimeMillis()
                photo!!.createTime = saveItem.parentId!!
                saveItem.size = 2
                photo!!.level = 2
                saveItem.type = contentType
                saveItem.url = cardType ?: ""
                val paths: MutableList<String> = ArrayList()
                for (i in photo!!.paths!!.indices) {
                    paths.add(photo!!.paths!![i])
                    updateProgressOnUi(i + 1)
                }
                val gson = Gson()
                val photoJson = gson.toJson(paths)
                saveItem.title = photoJson
                val typeToken: Type = SaveSubfolderEntriesToken().type
                var fileChildList: MutableList<FileEntity> = ArrayList()
                if (!childList[groupIndex].mimeType.isNullOrEmpty()) {
                    fileChildList = gson.fromJson(childList[groupIndex].mimeType, typeToken)
                }
                fileChildList.add(saveItem)
                childList[groupIndex].mimeType = gson.toJson(fileChildList)
                // childList holds only ready entries, so the not-ready entries of
                // groupTwoChildList are appended before childList is written to the parent. Two
                // ready folders plus one not-ready document gives the parent three entries.
                val twoChildList = groupTwoChildList
                if (twoChildList != null) {
                    for (i in twoChildList.indices) {
                        if (!twoChildList[i].ready) {
                            childList.add(twoChildList[i])
                        }
                    }
                }
                groupList[childIndex].mimeType = gson.toJson(childList)
                updateItem(groupList[childIndex])
            }
        } else {
            saveNewDocument()
        }
    }

    /**
     * Sends the update tagged "save_update" and then attaches the result observers for that tag.
     */
    private fun updateItem(item: FileEntity) {
        mViewModel.updateFile(item, "save_update")
        observeResults("save_update")
    }

    /**
     * Top-level document: size 0 and photo.level 0, with no parent entity to rewrite.
     */
    private fun saveNewDocument() {
        val doc = FileEntity()
        doc.ready = false
        doc.name = photo!!.title
        doc.parentId = System.currentTimeMillis()
        photo!!.createTime = doc.parentId!!
        photo!!.level = 0
        doc.size = 0
        doc.type = contentType
        doc.url = cardType ?: ""
        val paths: MutableList<String> = ArrayList()
        for (i in photo!!.paths!!.indices) {
            paths.add(photo!!.paths!![i])
            updateProgressOnUi(i + 1)
        }
        val gson = Gson()
        val photoJson = gson.toJson(paths)
        doc.title = photoJson
        insertNewDocument(doc)
    }

    /**
     * The insert is tagged "save_id_insert", so only onSaveIdInsert acts on its result.
     */
    private fun insertNewDocument(item: FileEntity) {
        mViewModel.insertFile(item, "save_id_insert")
        observeResults("save_id_insert")
    }

    /**
     * Both observers are attached on every call. Each handler checks the tag first, so an insert
     * ignores message emissions and an update ignores fileId emissions.
     */
    private fun observeResults(type: String) {
        mViewModel.message.observe(this) { message -> onSaveUpdateEvent(type, this, message) }
        mViewModel.fileId.observe(this) { aLong -> onSaveIdInsert(type, this, aLong) }
    }




    /**
     * The dialog is built once, but the confirm listener is set again on each show. Confirming
     * finishes the screen without saving anything.
     */
    private fun showExitDialog() {
        if (exitDialog == null) {
            exitDialog = ConfirmDialog(this@DocumentEditActivity, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        exitDialog!!.setOnConfirmClickListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                finish()
            }
        })
        exitDialog!!.show() // 显示对话框
        exitDialog!!.setContent("返回将放弃已拍摄页面，确认返回吗？") // 设置或更新对话框内容
    }

    /**
     * The dialog keeps the title it had when first built. Empty input is ignored. Otherwise the
     * new text goes to both the view and photo.title, which becomes the entity name on save.
     */
    private fun onTitleClick(view: View) {
        if (renameDialog == null) {
            renameDialog =
                RenameInputDialog(this@DocumentEditActivity, "重命名", "重命名", photo!!.title)
        }
        renameDialog!!.setConfirmListener(object : RenameInputDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                if (!content.isEmpty()) {
                    findViewById<TextView>(R.id.tv_title).text = content
                    photo?.title = content
                }
            }
        })
        renameDialog!!.show()
    }

    /**
     * A new dialog is created on every tap, and its listener is assigned after showNow returns.
     */
    private fun onSaveIndexClick(view: View) {
        fileBottomDialog = FolderSaveDialog(this, mViewModel)
        fileBottomDialog!!.showNow(supportFragmentManager, "fileButtomDialog")
        fileBottomDialog!!.saveListener = object : FolderSaveDialog.SaveListener {
            override fun onSaveConfirmed(
                saveId: Int,
                mdatas: MutableList<FileEntity>,
                saveType: Int,
                childIndex: Int,
                groupIndex: Int,
                mchildDatasAll: MutableList<FileEntity>,
                mchildTwoDatasAll: MutableList<FileEntity>,
            ) {
                savedId = saveId
                groupList = mdatas
                saveMode = saveType
                this@DocumentEditActivity.childIndex = childIndex
                this@DocumentEditActivity.groupIndex = groupIndex
                groupTwoChildList = mchildDatasAll
                groupDatas = mchildTwoDatasAll
                // The label shows the chosen destination: a fixed home label for mode 0, or the
                // entry name at the chosen indices.
                if (saveMode == 0) {
                    findViewById<TextView>(R.id.tv_save_index).text = "文档首页"
                } else if (saveMode == 1) {
                    findViewById<TextView>(R.id.tv_save_index).text = mdatas[childIndex].name.toString()
                } else {
                    // For mode 2, the folder's mimeType is decoded and only ready entries are kept
                    // in childList, which groupIndex then indexes. When mimeType is empty,
                    // childList and the label stay unchanged.
                    if (!mdatas[childIndex].mimeType.isNullOrEmpty()) {
                        val pathsType: Type = SaveFolderEntriesToken().type
                        val gson = Gson()
                        val files = gson.fromJson<List<FileEntity>>(groupList[childIndex].mimeType, pathsType)
                        childList.clear()
                        if (files.size > 0) {
                            for (i in files.indices) {
                                if (files[i].ready) {
                                    childList.add(files[i])
                                }
                            }
                        }
                        findViewById<TextView>(R.id.tv_save_index)
                            .text =
                            childList[groupIndex].name.toString()
                    }
                }
            }
        }
    }

    /**
     * Runs for fileId emissions. It keeps the inserted row id as an Int, sets the "isrefresh" flag
     * in MmkvStore and closes the progress dialog.
     */
    private fun onSaveIdInsert(type: String, doc: DocumentEditActivity, aLong: Long) {
        if (type == "save_id_insert") {
            doc.savedId = aLong.toInt()
            MmkvStore.setValue("isrefresh", true)
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
            if (doc.pendingFinish) {
                // Content type 5 skips the detail screen but still finishes.
                if (doc.contentType != 5) {
                    val intent = Intent(doc, PhotoDetailActivity::class.java)
                    intent.putExtra("id", doc.savedId)
                    intent.putExtra("photos", doc.photo)
                    doc.startActivity(intent)
                }
                doc.finish()
            }
        }
    }

    /**
     * Runs for message emissions after an update. savedId keeps the dialog's saveId, because no
     * new row id is returned.
     */
    private fun onSaveUpdateEvent(type: String, doc: DocumentEditActivity, string: String) {
        if (type == "save_update") {
            MmkvStore.setValue("isrefresh", true)
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
            if (doc.pendingFinish) {
                if (doc.contentType != 5) {
                    val intent = Intent(doc, PhotoDetailActivity::class.java)
                    intent.putExtra("id", doc.savedId)
                    intent.putExtra("photos", doc.photo)
                    doc.startActivity(intent)
                }
                doc.finish()
            }
        }
    }
}
