/*
 * Declares a repository built from a RemoteDataSource, with no members.
 */
package app.camera.repository

import app.data.source.remote.RemoteDataSource

class InstallAppRepository(
    remoteDataSource: RemoteDataSource
)
