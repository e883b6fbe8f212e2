/*
 * Gives camera code access to the photo database's file DAO.
 */
package app.camera.repository

import app.data.source.remote.RemoteDataSource
import com.app.photo.PhotoDatabase

class MainRepository(
    mainDatasource: RemoteDataSource,
) {

    /**
     * Lazy, so the DAO is fetched only on first access.
     */
    private val photoDatabase by lazy { PhotoDatabase.getInstance().fileDao() }
}
