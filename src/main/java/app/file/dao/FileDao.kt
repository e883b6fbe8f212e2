/*
 * Room data-access interface for the file table, backing CameraRepository's file methods.
 */
package app.file.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface FileDao {
    @Query("SELECT * FROM file")
    suspend fun getAll(): List<FileEntity>

    /**
     * Delete and update match rows by the entity's primary key id.
     */
    @Delete
    suspend fun delete(entity: FileEntity)

    @Query("SELECT * FROM file WHERE id = :id")
    suspend fun findById(id: Int): FileEntity

    /**
     * With IGNORE, an insert that collides with an existing id is skipped and returns -1 instead
     * of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(entity: FileEntity): Long

    @Update
    suspend fun update(entity: FileEntity)
}
