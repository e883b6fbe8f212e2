/*
 * Top-level helpers used across the app: permission checks with their dialogs, keyboard toggling,
 * text and phone-number checks, and bitmap and file work (rotation, EXIF orientation,
 * watermarking, JPEG saving, copying). Grant state is read through the application context, so the
 * checks need no activity. Only the request and settings paths need an activity, to show dialogs
 * and start settings screens. The bitmap helpers differ in ownership: rotateAndRecycle and
 * getBitmapWithWaterMark recycle their input, while rotateBitmap leaves the source to the caller.
 */
package app.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.common.util.DensityUtils
import app.common.util.ToastUtils
import app.ui.dialog.PermissionDialog
import app.ui.dialog.PermissionConfirmDialog
import app.ui.dialog.SettingDialog
import app.permission.request.PermissionRequester
import app.text.util.chars.toHalfWidth
import com.smzkk.dblsdcx.MainApplication
import com.smzkk.dblsdcx.R
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

private val mainHandler = Handler(Looper.getMainLooper())
private val mainThreadHandler = Handler(Looper.getMainLooper())
private val mainLooperHandler = Handler(Looper.getMainLooper())

/**
 * Storage pair passed as one group, so hasPermissions and the requester treat it as
 * all-or-nothing.
 */
val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
)
val cameraPermissions = arrayOf(
    Manifest.permission.CAMERA,
)

fun Activity.runIfActivityNonNull(onAvailable: (() -> Unit)?) {
    if (onAvailable != null) {
        onAvailable()
    }
}

fun Activity.invokeIfNotNull(onAvailable: (() -> Unit)?) {
    if (onAvailable != null) {
        onAvailable()
    }
}

fun Activity.adjustViewGroup(viewGroup: ViewGroup, type: Int = 0) {
    // No-op.
}


/**
 * 申请权限
 */
fun FragmentActivity.checkPermisssion(
    vararg permissions: String,
    type: Int = 0,
    requestCode: Int = -1,
    onGranted: (() -> Unit)? = null
) {
    // With type 0 on API 30+ the storage permissions are not requested at all; all-files access is
    // required instead. When it is missing, onGranted is not called here. The settings screen is
    // opened with requestCode, so the caller must react in onActivityResult.
    if (type == 0 && Build.VERSION.SDK_INT >= 30) {
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            val dialog = PermissionConfirmDialog(this, type)
            dialog.setOnSureListener(object : PermissionConfirmDialog.OnSureListener {
                override fun onSure() {
                    val intent =
                        Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(intent, requestCode)
                }
            })
            dialog.show()
        } else {
            onGranted?.invoke()
        }
    } else if (hasPermissions(*permissions)) {
        onGranted?.invoke()
    } else {
        // The explanatory dialog stays up during the system request and is dismissed in the
        // callback whatever the outcome. A denial sends the user toward the app settings page.
        val topPermissionDialog = PermissionDialog(this, type)
        topPermissionDialog.show()
        PermissionRequester(this)
            .permissions(*permissions)
            .request {
                topPermissionDialog.dismiss()
                if (it.granted) {
                    onGranted?.invoke()
                } else {
                    showPermissionSettingsDialog(this)
                }
            }
    }
}


fun ensureStorageAccess(onAvailable: (() -> Unit)?) {
    // Below API 30 the callback always runs, because all-files access only exists from API 30. On
    // 30+ without it, the user gets a toast and the callback is skipped.
    if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
        ToastUtils.showLong("无法使用文件权限")
    } else {
        onAvailable?.invoke()
    }
}

fun hasPermissions(vararg permissions: String): Boolean {
    // Stops at the first missing permission. An empty argument list returns true.
    for (permission in permissions) {
        if (!hasPermission(permission)) return false
    }
    return true
}

fun showPermissionSettingsDialog(activity: Activity) {
    val dialog = SettingDialog(activity)
    dialog.listener = object : SettingDialog.OnSettingListener {
        override fun onSetting() {
            dialog.dismiss()
            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            // The app details page is opened with request code 799, so a result can be told apart
            // from the all-files request in onActivityResult.
            activity.startActivityForResult(intent, 799)
        }
    }
    // The dialog is shown only while the activity is alive, since showing a window on a finishing
    // or destroyed activity fails.
    if (!activity.isFinishing && !activity.isDestroyed) {
        dialog.show()
    }
}

/**
 * Below API 23 permissions are granted at install time, so every permission counts as held.
 */
fun hasPermission(permission: String) =
    Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(
        MainApplication.contextDelegate, permission
    ) == PackageManager.PERMISSION_GRANTED

fun toHalfWidthLowerCase(input: String): String {
    val sb = StringBuilder()
    for (char in input.toCharArray()) {
        sb.append(char.toHalfWidth())
    }
    // Each char goes through toHalfWidth, then the whole string is lowercased with the default
    // locale, so the result can differ by device locale (for example Turkish casing of I).
    return sb.toString().lowercase(Locale.getDefault())
}

fun isValidPhoneNumber(mobiles: String?): Boolean {
    //验证手机号是否合法
    return try {
        // Accepts exactly 11 digits: a leading 1, then a digit from 3 to 9, then nine more. A null
        // input makes matcher throw, which is caught and reported as false.
        val p: Pattern = Pattern.compile("^1[3-9]\\d{9}$")
        val matcher: Matcher = p.matcher(mobiles)
        matcher.matches()
    } catch (e: Exception) {
        false
    }
}

fun saveBitmapAsJpeg(bm: Bitmap, file: File?): Boolean {
    try {
        // Writes at JPEG quality 100; use closes the stream even if compress or flush throws. A
        // missing path or an I/O error returns false.
        FileOutputStream(file).use { out ->
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out)

            out.flush()
        }
        return true
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
    }
    return false
}

fun View.showKeyboard() {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun rotateBitmap(bitmap: Bitmap?, degree: Int): Bitmap? {
    // A null input returns null at once. The source bitmap is not recycled here; the caller keeps
    // ownership of both.
    var bitmap: Bitmap? = bitmap ?: return null
    val matrix = Matrix()
    matrix.postRotate(degree.toFloat())
    bitmap = Bitmap.createBitmap(
        bitmap!!,
        0,
        0,
        bitmap.width,
        bitmap.height,
        matrix, true
    )
    return bitmap
}

fun <T : View> T.click(block: (T) -> Unit) {
    this.setOnClickListener {
        // The unchecked cast holds because the listener is registered on this view, so the clicked
        // view is always the receiver T.
        block.invoke(it as T)
    }
}

/***
 * 给图片添加水印
 * @param context:Context
 * @param mbitmap:Bitmap
 * @return Bitmap
 */
fun getBitmapWithWaterMark(context: Context, mbitmap: Bitmap, text: String): Bitmap? {
    val w = mbitmap.width
    val h = mbitmap.height
    // The copy keeps the source's config and is mutable, which Canvas needs in order to draw on
    // it.
    val config = mbitmap.config
    // 创建画笔
    val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // 字体颜色
        color = context.resources.getColor(R.color.watermark)
        // 字体大小
        textSize = DensityUtils.dpToPx(14f).toFloat()
        // 抗锯齿
        isAntiAlias = true
    }

    // 创建Bitmap
    val bitmap: Bitmap? = mbitmap.copy(config, true)

    // 创建画布
    val canvas = Canvas(bitmap!!)
    // 保存画布状态
    canvas.save()

    // 倾斜字体
    canvas.rotate(-30f)

    // 空白处创建新字符串水印
    val width = p.measureText(text)

    // Rows start padding = h/10 px from the top and advance by padding + 80 px. Example: w=1000,
    // h=2000 gives padding 200 and rows at y=200, 480, 760 and so on up to 2000. The loop bound is
    // the larger side, h in the first branch and w in the second.
    var index = 0
    val padding = h / 10
    // 根据高宽来判断
    if (h > w) {
        var y = padding
        while (y <= h) {
            // Each row starts at x = -w so text also covers the area the -30° canvas rotation
            // moves into view. Even rows draw first at -w; odd rows first at -w + width. Later
            // words are 2*width apart, leaving a one-word gap that the next row staggers against.
            var x = -w.toFloat()
            // 奇数行错开一个文字宽度
            var step = index % 2 * width
            while (true) {
                x += step
                if (!(x < w)) break
                canvas.drawText(text, x, y.toFloat(), p)
                step = 2 * width
            }
            y += padding + 80
            index++
        }

    } else {
        var y = padding
        while (y <= w) {
            var x = -w.toFloat()
            // 奇数行错开一个文字宽度
            var step = index % 2 * width
            while (true) {
                x += step
                if (!(x < w)) break
                canvas.drawText(text, x, y.toFloat(), p)
                step = 2 * width
            }
            y += padding + 80
            index++
        }

    }

    // 回收对象
    mbitmap.recycle()
    // 恢复画布状态
    canvas.restore()

    return bitmap
}

//旋转图片角度
fun rotateAndRecycle(degree: Int, bit: Bitmap?): Bitmap? {
    val m = Matrix()
    m.postRotate(degree.toFloat())
    // The input must be non-null; a null input throws here.
    val bmp2 = Bitmap.createBitmap(bit!!, 0, 0, bit.width, bit.height, m, true)
    // createBitmap can return the source itself when no real transform applies (for example degree
    // 0), so recycling it then would destroy the result.
    if (bmp2 != bit) {
        if (!bit.isRecycled) {
            bit.recycle() //当前对象回收
        }
    }
    return bmp2 //返回新的对象
}

/**
 * Returns clockwise degrees (90, 180 or 270) for the pure rotation tags. Normal, missing, flipped
 * or transposed orientations return 0, as does an I/O error while reading the file.
 */
fun getExifRotation(fileName: String?): Int {
    var exif: ExifInterface? = null
    try {
        exif = ExifInterface(fileName!!)
        var rotation = 0
        val turn = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        when (turn) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotation =
                90
            ExifInterface.ORIENTATION_ROTATE_180 -> rotation =
                180
            ExifInterface.ORIENTATION_ROTATE_270 -> rotation =
                270
        }
        return rotation
    } catch (e: IOException) {
        e.printStackTrace()
        return 0
    }

}


fun copyFile(sourceFilePatch: String, targetFilePath: String): Int {
    var result = 0
    try {
        // Copies in 1 KB chunks until read returns -1 at end of stream. The target is created or
        // overwritten. Any exception, including a missing source, gives -1; success gives 0.
        FileInputStream(sourceFilePatch).use { inputStream ->
            FileOutputStream(targetFilePath).use { os ->
                val bt = ByteArray(1024)
                var read = inputStream.read(bt)
                while (read > 0) {
                    os.write(bt, 0, read)
                    read = inputStream.read(bt)
                }
            }
        }
    } catch (ex: Exception) {
        result = -1
    }

    return result
}
