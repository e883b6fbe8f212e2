/*
 * Lists image files from the device's external MediaStore and hands a tapped one to
 * PhotoConvertActivity. readArguments sets up the views and asks for storage permission with
 * request code 1001. Once permission is granted, either at once or later through onActivityResult,
 * loadPhotos refills the shared photos list and binds it to the adapter. Tapping an item wraps
 * that one path in a Photo, sends it along with the file's extension and name, then closes this
 * screen.
 */
package com.prirofen.home.convert

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.MmkvStore
import app.common.util.FileTimeFormat
import app.settings.adjustViewGroup
import app.settings.checkPermisssion
import app.settings.ensureStorageAccess
import app.settings.runIfActivityNonNull
import app.settings.storagePermissions
import com.nornenia.nsurvadctt.FileInfoAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prirofen.acwt.base.BaseActivity
import com.velnerio.cwduiua.FileItem
import com.lq.scan.library.R
import com.app.photo.Photo
import java.io.File

class PhotoAlbumActivity : BaseActivity() {
    /**
     * Only loadPhotos fills this list, and adapter positions index into it, so it must stay
     * unchanged between binding and a tap.
     */
    var photos: MutableList<FileItem> = ArrayList()

    val adapter by lazy { FileInfoAdapter(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_media_grid
    }

    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 matches the requestCode given to checkPermisssion in readArguments, so the load is
        // retried only for that request.
        if (requestCode == 1001) {
            ensureStorageAccess { loadPhotos(this) }
        }
    }

    override fun onPause() {
        super.onPause()
        MmkvStore.put("isFirst", true)
    }

    fun loadPhotos(context: Context) {
        // Cleared first, so a second load (direct callback plus result path) does not duplicate
        // entries.
        photos.clear()
        val contentResolver: ContentResolver = context.getContentResolver()
        val query = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            null, null, null, null
        )
        // A null or empty cursor returns early only below API 14; otherwise the loop below just
        // runs zero times. A parse failure is ignored and falls through the same way.
        if (query == null || query.count <= 0) {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    query?.close()
                    return
                }
            } catch (ignored: Exception) {
            }
        }

        // 遍历获取图片路径
        while (query != null && query.moveToNext()) {
            val path = query.getString(query.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // Takes the text after the last dot, lowercased, so "/a/B.JPG" gives "jpg". With no
            // dot, lastIndexOf is -1 and the whole path is tested, which fails the filter.
            val format = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase()
            if (format == "jpg" || format == "png" || format == "jpeg" || format == "bmp") {
                val file = File(path)
                // Skips rows whose file is no longer on disk.
                if (file.exists()) {
                    val fileItem = FileItem()
                    fileItem.path = path
                    fileItem.name = file.name
                    if (file.name.indexOf(".") != -1) {
                        // Keeps the original case, unlike the filter above, so "IMG.JPG" stores
                        // "JPG".
                        fileItem.format = file.name.substring(file.name.lastIndexOf(".") + 1, file.name.length)
                    } else {
                        fileItem.format = ""
                    }
                    photos.add(fileItem)
                }
            }
        }

        try {
            query?.close()
        } catch (ignored: java.lang.Exception) {
        }
        // The adapter is attached only here, so the list stays empty until a load finishes.
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = adapter
        adapter.setNewData(photos)
    }

    override fun readArguments(bundle: Bundle?) {
        MmkvStore.put("isFirst1", true)
        findViewById<RecyclerView>(R.id.rv_photo_album).setBackgroundColor(resources.getColor(R.color.homeBgColor))
        adjustViewGroup(findViewById<ViewGroup>(R.id.ly_top_title))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view -> onBackClick(view) }
        findViewById<RecyclerView>(R.id.rv_photo_album).layoutManager = LinearLayoutManager(this)
        checkPermisssion(*storagePermissions, type = 0, requestCode = 1001) {
            loadPhotos(this)
        }
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onItemClick(
                adapter,
                view,
                position
            )
        }
        adjustViewGroup(findViewById<FrameLayout>(R.id.fl_container))
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        runIfActivityNonNull {
            startConvert(position)
        }
    }

    private fun startConvert(i: Int) {
        val strings: MutableList<String> = ArrayList()
        // Only the tapped item's path is sent, as a one-element list.
        strings.add(photos[i].path!!)
        val currentTimeMillis = System.currentTimeMillis()
        // The title is the fixed label plus the formatted current time, and the same timestamp is
        // passed as the Photo's last argument.
        val texts = "格式转换" + FileTimeFormat.format(currentTimeMillis)
        val photo = Photo(strings, "格式转换", texts, "", 0, currentTimeMillis)
        val intent = Intent(this, PhotoConvertActivity::class.java)
        intent.putExtra("photos", photo)
        intent.putExtra("format", photos[i].format)
        intent.putExtra("name", photos[i].name)
        startActivity(intent)
        // Finishing removes this list, so backing out of the convert screen does not return here.
        finish()
    }
}
