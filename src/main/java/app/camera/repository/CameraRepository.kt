/*
 * Gives callers one object for two kinds of work: recognition and translation requests sent
 * through RemoteDataSource, and FileEntity storage through the Room FileDao of PhotoDatabase. Each
 * remote method passes its arguments unchanged to the matching data-source method inside
 * safeApiCall and returns what that wrapper returns. File methods reach the database only through
 * the database property. The two groups share no state and need no call order.
 */
package app.camera.repository

import app.data.source.remote.RemoteDataSource
import app.file.dao.FileEntity
import app.utils.common.safeApiCall
import com.velnerio.cwduiua.TranslationResponse
import com.velnerio.fortune.result.ApiResult
import com.app.photo.PhotoDatabase
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CameraRepository(
    private val cameraRepositor: RemoteDataSource
) {
    /**
     * getInstance() runs on the first file operation, not at construction; Kotlin's default lazy
     * is synchronized, so concurrent first calls run it once.
     */
    private val databaseLazy = lazy {
        PhotoDatabase.getInstance()
    }

    suspend fun locationIdenty(data: String, hashMap: HashMap<String, String>) = safeApiCall { cameraRepositor.locationIdenty(data, hashMap) }

    suspend fun sealIdenty(data: String, hashMap: HashMap<String, String>) = safeApiCall { cameraRepositor.sealIdenty(data, hashMap) }

    suspend fun redWine(data: String, hashMap: HashMap<String, String>) = safeApiCall { cameraRepositor.redWine(data, hashMap) }

    suspend fun businessLicense(data: String, hashMap: HashMap<String, String>) = safeApiCall { cameraRepositor.businessLicense(data, hashMap) }

    suspend fun stretchRestore(data: String, hashMap: HashMap<String, String>) = safeApiCall { cameraRepositor.stretchRestore(data, hashMap) }

    /**
     * Unlike the other requests, the fields are RequestBody values sent alongside a multipart
     * part.
     */
    suspend fun getTranslation(data: String, hashMap: HashMap<String, RequestBody>, part: MultipartBody.Part): ApiResult<TranslationResponse?> = safeApiCall { cameraRepositor.getTranslation(data, hashMap, part) }

    /**
     * The public name differs from the data-source method it calls, carIdenty.
     */
    suspend fun identifyCar(data: String, hashMap: HashMap<String, String>) = safeApiCall { cameraRepositor.carIdenty(data, hashMap) }

    private val database: PhotoDatabase
        get() = databaseLazy.value

    suspend fun insertFile(entity: FileEntity) = database.fileDao().insert(entity)

    suspend fun getAllFiles() = database.fileDao().getAll()

    suspend fun deleteFile(entity: FileEntity) = database.fileDao().delete(entity)

    suspend fun getFile(id: Int) = database.fileDao().findById(id)

    suspend fun updateFile(fileEntity: FileEntity) = database.fileDao().update(fileEntity)
}
