/*
 * Decodes barcodes from CameraX frames with ZXing, using only the luminance plane. Each
 * YUV_420_888 frame is copied into a reusable array and closed, then binarized and decoded.
 * onResult gets the text, or the exception message on failure. reader, onResult and buffer must be
 * set before the first frame.
 */
package com.prirofen.acwt.camera2

import android.graphics.ImageFormat
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import kotlin.math.min

internal class BarcodeAnalyzer : ImageAnalysis.Analyzer {
  lateinit var reader: MultiFormatReader
  lateinit var onResult: (text: String?) -> Unit
  lateinit var buffer: ByteArray
  override fun analyze(image: ImageProxy) {
    if (ImageFormat.YUV_420_888 != image.format) {
      Log.e(TAG, "expect YUV_420_888, now = " + image.format)
      image.close()
      return
    }
    val data = readYPlane(image)
    val height = image.height
    val width = image.width
    val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
    image.close()
    val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
    try {
      val result = reader.decode(binaryBitmap)
      onResult(result.text)
    } catch (e: Exception) {
      onResult(e.message)
    }
  }

  /**
   * Copies width bytes per row and skips rowStride padding. Example: width 640, rowStride 704:
   * after row 0 the position is 640, then reset to 640 − 640 + 704 = 704, the start of row 1. min
   * keeps the last row inside the buffer.
   */
  private fun readYPlane(image: ImageProxy): ByteArray {
    val plane = image.planes[0]
    val buffer = plane.buffer
    buffer.rewind()
    val remaining = buffer.remaining()
    if (this.buffer.size != remaining) {
      Log.w(TAG, "swap buffer since size " + this.buffer.size + " != " + remaining)
      this.buffer = ByteArray(remaining)
    }
    val height = image.height
    var offset = 0
    for (i in 0 until height) {
      buffer[this.buffer, offset, image.width]
      offset += image.width
      buffer.position(min(remaining, buffer.position() - image.width + plane.rowStride))
    }
    return this.buffer
  }

  companion object {
    internal const val TAG = "BarcodeAnalyzer"
  }
}
