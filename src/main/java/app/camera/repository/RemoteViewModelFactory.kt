package app.camera.repository

import app.data.source.remote.RemoteDataSource

class RemoteViewModelFactory(
    remoteDataSource: RemoteDataSource
)
