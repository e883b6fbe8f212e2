/*
 * Saves only when both the base64 result and the bitmap exist, shows the no-text dialog otherwise,
 * and does nothing during a search.
 */
package com.prirofen.acwt.camera

class SaveTranslationAction(val activity: PhotoTranslateActivity) : () -> Unit {
  override fun invoke() {
    val base64 = activity.translatedImageBase64
    if (base64.isNullOrEmpty() || activity.translatedBitmap == null) {
      activity.showNoTextDialog()
    } else if (!activity.isSearching) {
      activity.saveTranslation()
    }
  }
}
