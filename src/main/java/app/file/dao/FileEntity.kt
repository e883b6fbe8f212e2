/*
 * Room entity for the file table; each var becomes a column, with its initial value used for new
 * objects.
 */
package app.file.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "file")
class FileEntity {
    @PrimaryKey(
        autoGenerate = true
    )
    /**
     * An id left at 0 counts as unset, so the database assigns a new id on insert.
     */
    var id: Int = 0

    var url: String = ""

    var type: Int = 0

    var name: String = ""

    var mimeType: String = ""

    var ready: Boolean = false

    var isLocal: Boolean = false

    var size: Int = 0

    var parentId: Long? = 0L

    var updatedAt: Long? = 0L

    var title: String = ""
}
