/*
 * Makes a word type and an optional WordsBean parcelable: writeToParcel writes the type, then a
 * 0/1 presence flag, then the words, and createFromParcel reads them back in that same order.
 */
package com.velnerio.cwduiua

import android.os.Parcel
import android.os.Parcelable

data class DocAnalysis(var words_type: String? = null, var words: WordsBean? = null) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(words_type)
        // Without this flag, a reader could not tell a null words field from written words.
        if (words == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            words!!.writeToParcel(out, flags)
        }
    }

    /**
     * Android finds the creator through this CREATOR name.
     */
    companion object CREATOR : Parcelable.Creator<DocAnalysis> {
        override fun createFromParcel(parcelIn: Parcel): DocAnalysis {
            return DocAnalysis(parcelIn.readString(),
                if (parcelIn.readInt() == 0) null else WordsBean.CREATOR.createFromParcel(parcelIn))
        }

        override fun newArray(size: Int): Array<DocAnalysis?> {
            return arrayOfNulls(size)
        }
    }
}
