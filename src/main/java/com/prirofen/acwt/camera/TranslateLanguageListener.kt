/*
 * Stores the chosen language codes and names on the translate activity and updates the two labels.
 */
package com.prirofen.acwt.camera

import android.widget.TextView
import com.lq.scan.library.R

class TranslateLanguageListener(val activity: PhotoTranslateActivity) : LanguageSelectDialog.OnLanguageSelectedListener {
  override fun onLanguagesSelected(
    mfrom: String,
    mto: String,
    mfromTxt: String,
    mtoTxt: String,
  ) {
    activity.fromLanguage = mfrom
    activity.toLanguage = mto
    activity.fromLanguageName = mfromTxt
    activity.toLanguageName = mtoTxt
    activity.findViewById<TextView>(R.id.tv_form).text = mfromTxt
    activity.findViewById<TextView>(R.id.tv_to).text = mtoTxt
    // Called last, so the new translation reads the fields assigned just above.
    activity.translatePhoto()
  }
}
