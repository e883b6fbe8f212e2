package app.glide.options

import app.camera.repository.DataSourceRegistry
import app.data.source.remote.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LookupOuter : (Scope, DefinitionParameters) -> DataSourceRegistry {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DataSourceRegistry {
        return DataSourceRegistry(scope.get(RemoteDataSource::class, null, null))
    }
}
