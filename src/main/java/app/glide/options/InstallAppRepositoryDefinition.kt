/*
 * Koin definition that builds an InstallAppRepository around the RemoteDataSource resolved from
 * the calling scope without a qualifier; RepositoryModuleSetup registers it as a single.
 */
package app.glide.options

import app.camera.repository.InstallAppRepository
import app.data.source.remote.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InstallAppRepositoryDefinition : (Scope, DefinitionParameters) -> InstallAppRepository {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InstallAppRepository {
        return InstallAppRepository(scope.get(RemoteDataSource::class, null, null))
    }
}
