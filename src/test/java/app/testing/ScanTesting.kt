package app.testing

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.content.Intent
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** A white page of the given size with a block of ink in it, or with a QR code of the text, written as PNG. */
fun pageImage(dir: File, name: String, width: Int = 300, height: Int = 200, qr: String? = null, ink: Color = Color.BLACK): File {
    // TYPE_INT_RGB has no alpha, so the written PNG is opaque.
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply {
        color = Color.WHITE; fillRect(0, 0, width, height)
        // The ink covers the second quarter each way: on the default 300×200 page it spans x
        // 75..149 and y 50..99.
        color = ink; fillRect(width / 4, height / 4, width / 4, height / 4)
    }
    if (qr != null) {
        // The code is a square the size of the shorter side, drawn from the top left corner:
        // 200×200 on the default page, over the ink block.
        val matrix = QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, minOf(width, height), minOf(width, height),
            mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            // 0 is black and 0xFFFFFF white; light modules paint over the ink block too.
            image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        }
    }
    // The folder must exist before ImageIO writes into it.
    return File(dir, name).also { dir.mkdirs(); ImageIO.write(image, "png", it) }
}

/** The phone's gallery: MediaStore's images are the given files; the pictures saved to it go to the files returned. */
fun gallery(vararg images: File): List<File> {
    // Every query on the media authority gets this same cursor, whatever its projection or
    // selection.
    val rows = MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { images.forEach { addRow(arrayOf(it.path)) } }
    val saved = mutableListOf<File>()
    ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = rows
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // DISPLAY_NAME becomes the temp file's suffix, so the file keeps the name's extension;
            // with no name the suffix is .tmp.
            saved += File.createTempFile("gallery", values!!.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
            // The id is the index into saved, which openFile reads back: the first insert gets id
            // 0.
            return ContentUris.withAppendedId(uri, saved.size - 1L)
        }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(saved[ContentUris.parseId(uri).toInt()], ParcelFileDescriptor.parseMode(mode))
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }.apply { attachInfo(RuntimeEnvironment.getApplication(), ProviderInfo().apply { authority = "media" }) })
    // The list fills later, as the app inserts; read it after the save has run.
    return saved
}

/** Runs the main looper until the check holds (work on other threads posts back to it). */
fun waitFor(check: () -> Boolean) {
    // 1000 rounds with a 10 ms sleep give the 10 s limit; the looper is idled before each check,
    // even the first.
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(10)
    }
    throw AssertionError("not reached within 10 s")
}

/** Time for the throttled clicks (ClickThrottler lets one click in 2 s through): each click comes 3 s after the last. */
private val clickClock = TestScheduler()

/** Puts RxJava's computation scheduler, which ClickThrottler's throttle runs on, on the click clock for each test. */
class ClickClockRule : ExternalResource() {
    override fun before() = RxJavaHooks.setOnComputationScheduler { clickClock }

    // reset clears every RxJava hook, not only the computation one.
    override fun after() = RxJavaHooks.reset()
}

fun click(activity: Activity, id: Int) = click(activity.findViewById<View>(id))

fun click(view: View) {
    // The step comes before the click, so even a test's first click lands 3 s after the last
    // throttled one.
    clickClock.advanceTimeBy(3, TimeUnit.SECONDS)
    view.performClick()
    // Idle so the work the click posts has run before the caller checks.
    shadowOf(Looper.getMainLooper()).idle()
}

/** The activity the screen started last, started as Android would start it. */
fun <T : Activity> startedBy(activity: Activity, type: Class<T>): T {
    // nextStartedActivity takes the intent off the queue; if nothing was started it is null and
    // this typed val throws.
    val intent: Intent = shadowOf(activity).nextStartedActivity
    check(intent.component?.className == type.name) { "started ${intent.component}" }
    // setup takes the screen through create to resume and makes it visible.
    return Robolectric.buildActivity(type, intent).setup().get()
}
