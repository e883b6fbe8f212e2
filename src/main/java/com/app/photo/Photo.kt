/*
 * Carries one photo record between Android components as a Parcelable: a list of paths, type,
 * title, card type, level, creation time, an optional list of binder objects and optional QR text.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order, because a
 * Parcel is read back strictly in the order it was written. equals and hashCode use the same eight
 * properties, so equal records always hash alike.
 */
package com.app.photo

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import com.velnerio.cwduiua.ByteBinder

class Photo(
    var paths: MutableList<String>? = null,
    val type: String = "",
    var title: String = "",
    val cardType: String = "",
    var level: Int = 0,
    var createTime: Long = 0,
    val images: MutableList<ByteBinder>? = null,
    val qrText: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Compares every constructor property; the lists are compared by their own equals, so two
     * different list objects with equal contents still match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Photo) return false
        if (paths != other.paths) return false
        if (type != other.type) return false
        if (title != other.title) return false
        if (cardType != other.cardType) return false
        if (level != other.level) return false
        if (createTime != other.createTime) return false
        if (images != other.images) return false
        if (qrText != other.qrText) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the properties in declaration order with the usual multiplier 31; a null paths,
        // images or qrText contributes 0.
        var result = paths?.hashCode() ?: 0
        result = 31 * result + type.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + cardType.hashCode()
        result = 31 * result + level.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + (images?.hashCode() ?: 0)
        result = 31 * result + (qrText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Photo(paths=$paths, type=$type, title=$title, cardType=$cardType, level=$level, creatTime=$createTime, images=$images, qrtext=$qrText)"
    }

    /**
     * The write order here is the read order in createFromParcel; reordering, adding or removing a
     * write without the matching read shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeStringList(paths)
            writeString(type)
            writeString(title)
            writeString(cardType)
            writeInt(level)
            writeLong(createTime)
            // A leading flag lets the reader tell a null list from an empty one: two images write
            // 1, 2, binder, binder, while null writes only 0.
            if (images != null) {
                writeInt(1)
                writeInt(images.count())
                for (tmp in images) {
                    writeStrongBinder(tmp)
                }
            } else {
                writeInt(0)
            }
            writeString(qrText)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Photo> = object : Parcelable.Creator<Photo> {
            // Each readString() call with !! throws NullPointerException if the parcel holds a
            // null string at that position.
            override fun createFromParcel(parcel: Parcel): Photo = Photo(
                        paths = parcel.createStringArrayList(),
                        type = parcel.readString()!!,
                        title = parcel.readString()!!,
                        cardType = parcel.readString()!!,
                        level = parcel.readInt(),
                        createTime = parcel.readLong(),
                        images = if (parcel.readInt() == 0) null else {
                            val len = parcel.readInt()
                            // Binders are stored as read, without checking their class
                            @Suppress("UNCHECKED_CAST")
                            (ArrayList<IBinder>(len).apply {
                                for (i in 0 until len) {
                                    add(parcel.readStrongBinder())
                                }
                            } as MutableList<ByteBinder>)
                        },
                        qrText = parcel.readString()
                    )

            override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
        }
    }
}
