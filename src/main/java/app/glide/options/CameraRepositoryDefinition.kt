/*
 * Koin definition function that builds a CameraRepository from the RemoteDataSource resolved in
 * the calling scope.
 */
package app.glide.options

import app.camera.repository.CameraRepository
import app.data.source.remote.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CameraRepositoryDefinition : (Scope, DefinitionParameters) -> CameraRepository {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CameraRepository {
        // Null qualifier and null parameters resolve the unqualified RemoteDataSource definition;
        // Koin raises an error if the scope has none.
        return CameraRepository(scope.get(RemoteDataSource::class, null, null))
    }
}
