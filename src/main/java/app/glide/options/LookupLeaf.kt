package app.glide.options

import app.camera.repository.CameraRepository
import app.data.source.remote.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters as ciupu416u317du3185
import org.koin.core.scope.Scope

object LookupLeaf : (Scope, ciupu416u317du3185) -> CameraRepository {
    override fun invoke(scope: Scope, parameters: ciupu416u317du3185): CameraRepository {
        return CameraRepository(scope.get(RemoteDataSource::class, null, null))
    }
}
