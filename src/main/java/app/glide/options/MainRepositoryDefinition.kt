/*
 * Koin definition that builds a MainRepository around the scope's unqualified RemoteDataSource, so
 * resolution fails unless one is declared in the loaded modules.
 */
package app.glide.options

import app.camera.repository.MainRepository
import app.data.source.remote.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainRepositoryDefinition : (Scope, DefinitionParameters) -> MainRepository {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MainRepository {
        return MainRepository(scope.get(RemoteDataSource::class, null, null))
    }
}
