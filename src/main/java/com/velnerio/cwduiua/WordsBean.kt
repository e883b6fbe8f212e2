/*
 * Makes a recognized word and its location passable through a Parcel: writeToParcel writes the
 * location as a Serializable and then the word, and CREATOR reads them back in that same order.
 */
package com.velnerio.cwduiua

import android.os.Parcel
import android.os.Parcelable

/**
 * 识别图片返回实体
 */
data class WordsBean(
    var words_location: WordsLocationResponse? = null,
    var word: String? = null
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(words_location)
        out.writeString(word)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WordsBean> {
        override fun createFromParcel(parcel: Parcel): WordsBean {
            // Reads must match the write order in writeToParcel; a null location written there
            // comes back as null.
            return WordsBean(parcel.readSerializable() as WordsLocationResponse? ,parcel.readString())
        }

        override fun newArray(size: Int): Array<WordsBean?> {
            return arrayOfNulls(size)
        }
    }
}
